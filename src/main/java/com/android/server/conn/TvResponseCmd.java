/*
 * Response command for module COMMAND_TV_CONTENT_ID. Its one known action, DTV_GET_PROGRAMME_ID,
 * carries a success flag and the programme content id. The sender builds it with
 * obtainGetProgrammeIdResponseCmd and serializes it with writeDataToBytes. The receiver parses the
 * same layout with createFromBytes: a boolean, then a writeUTF string, with a 2-byte length and
 * modified UTF-8. Both directions dispatch on getParserActionId() rather than on the raw
 * mActionId.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TvResponseCmd extends ConnTechCommand {
    private static final String TAG = "TvResponseCmd";
    /**
     * No setter exists here, so commands built locally always send true; only createFromBytes can
     * set false.
     */
    private boolean isSuccess = true;
    private String mContentId = "";

    private TvResponseCmd(int actionId) {
        super(ModuleId.COMMAND_TV_CONTENT_ID);
        mActionId = actionId;
    }

    public String getProgrammeContentId() {
        return mContentId;
    }

    public static TvResponseCmd obtainGetProgrammeIdResponseCmd(String contentId) {
        TvResponseCmd cmd = new TvResponseCmd(DTV_GET_PROGRAMME_ID);
        cmd.mContentId = contentId;
        return cmd;
    }

    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int actionId = getParserActionId();
        try {
            // The flag is written before the payload for every action, so even an unknown action
            // yields a one-byte array.
            dos.writeBoolean(isSuccess);

            switch (actionId) {
                case DTV_GET_PROGRAMME_ID:
                    // writeUTF throws UTFDataFormatException when the string encodes to more than
                    // 65535 bytes; it is caught below, and only the flag byte is returned.
                    dos.writeUTF(mContentId);
                    break;
                default:
                    DMessage.Dprintf(TAG, "error actionId " + actionId);
                    break;
            }
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
        }
        // The bytes are taken before closing; closing a ByteArrayOutputStream has no effect on its
        // buffer.
        byte[] bytes = baos.toByteArray();
        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
        }
        return bytes;
    }

    public static TvResponseCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        TvResponseCmd cmd = new TvResponseCmd(actionId);
        // Null or empty input skips parsing and returns a command with the defaults: true, an
        // empty id and no source copy.
        if (source != null && source.length != 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);
            try {
                cmd.isSuccess = dis.readBoolean();
                switch (cmd.getParserActionId()) {
                    case DTV_GET_PROGRAMME_ID:
                        cmd.mContentId = dis.readUTF();
                        break;
                    default:
                        DMessage.Eprintf(TAG, "actionId error " + actionId);
                        // An unknown action id, or input too short for the flag or string
                        // (EOFException is an IOException), makes the method return null.
                        cmd = null;
                        break;
                }

            } catch (IOException e) {
                DMessage.Eprintf(TAG, "data parser fail ");
                cmd = null;
            }

            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
                DMessage.Eprintf(TAG, "IOException: " + e.getMessage());
            }
        }

        return cmd;

    }

    @Override
    public String toString() {
        String str = super.toString();
        // Fallback label that keeps the raw mActionId for any action this class does not
        // recognise.
        String sub_str = "unknow TvResponse command mActionId:" + mActionId;
        switch (getParserActionId()) {
            case DTV_GET_PROGRAMME_ID:
                sub_str = "DTV_GET_PROGRAMME_ID";
                break;
        }
        return str + ": " + sub_str;
    }
}
