/*
 * Response to a TV state request under module COMMAND_TV_STATE. It carries a success flag, an int
 * state type and an AppInfo, written in that order. obtainGetTvStateCmd builds the outgoing form.
 * createFromBytes reads the same layout back, and it returns null on an unknown action or a short
 * buffer. The constructor ORs bit 7 into the stored action id. The switches compare
 * getParserActionId() with TV_STATE_REQUEST, and toString reports the id that method returns.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TvStateResponseCmd extends ConnTechCommand {
    private static final String TAG = "TVStateCommand";
    private boolean isSuccess = true;
    private int mStateType = 0;
    private AppInfo mAppInfo = null;

    private TvStateResponseCmd(int actionId) {
        super(ModuleId.COMMAND_TV_STATE);
        // responses carry the request action id with the high bit set
        mActionId = actionId | (1 << 7);
    }

    /**
     * True for commands built here; only a parsed command can report false.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public int getStateType() {
        return mStateType;
    }

    public AppInfo getStateData() {
        return mAppInfo;

    }

    /**
     * data must be non-null: writeDataToBytes calls it directly.
     */
    public static TvStateResponseCmd obtainGetTvStateCmd(int stateType, AppInfo data) {
        TvStateResponseCmd cmd = new TvStateResponseCmd(TV_STATE_REQUEST);
        cmd.mStateType = stateType;
        cmd.mAppInfo = data;
        return cmd;
    }

    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeBoolean(isSuccess);
            int actionId = getParserActionId();
            switch (actionId) {
                case TV_STATE_REQUEST:
                    dos.writeInt(mStateType);
                    // A null mAppInfo throws NullPointerException here, which the IOException
                    // handler below does not catch.
                    mAppInfo.writeDataToBytes(dos);
                    break;
                default:
                    DMessage.Dprintf(TAG, "error actionId " + mActionId);
                    break;
            }
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
        }
        byte[] bytes = baos.toByteArray();
        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
        }
        return bytes;
    }

    public static TvStateResponseCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        TvStateResponseCmd cmd = new TvStateResponseCmd(actionId);
        if (source != null && source.length != 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // The flag is read before the action is checked, so a one-byte buffer with an
                // unknown action still returns null.
                cmd.isSuccess = dis.readBoolean();
                switch (cmd.getParserActionId()) {
                    case TV_STATE_REQUEST:
                        cmd.mStateType = dis.readInt();
                        // AppInfo consumes the rest of the stream after the 4-byte state type.
                        cmd.mAppInfo = AppInfo.createFromBytes(dis);
                        break;
                    default:
                        DMessage.Eprintf(TAG, " error actionId " + actionId);
                        cmd = null;
                        break;
                }

            } catch (IOException e) {
                // Input that ends before the flag, the int or the AppInfo fields makes the method
                // return null.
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
        String sub_str = "unknow TvStateResponse command actionId :" + getParserActionId();
        switch (getParserActionId()) {
            case TV_STATE_REQUEST:
                // The label shows the state type, which keeps responses with different states
                // apart in the log.
                sub_str = "TV_STATE_GET_STATE " + mStateType;
                break;
        }
        return str + ": " + sub_str;
    }
}
