/*
 * Request command under module COMMAND_TV_STATE with the single action TV_STATE_REQUEST and no
 * payload. writeDataToBytes always returns an empty array. createFromBytes keeps a copy of any
 * bytes it is given but reads none of them. It validates the action id whether or not bytes are
 * present, and returns null for anything but TV_STATE_REQUEST.
 */
package com.android.server.conn;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TvStateRequestCmd extends ConnTechCommand {

    private TvStateRequestCmd(int actionId) {
        super(ModuleId.COMMAND_TV_STATE);
        mActionId = actionId;
    }

    public static TvStateRequestCmd obtainTvStateCommand() {
        return new TvStateRequestCmd(TV_STATE_REQUEST);
    }

    @Override
    public byte[] writeDataToBytes() {
        DMessage.Dprintf(TAG, "writeDataToBytes");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        int actionId = getParserActionId();

        // The switch only logs an unknown action; nothing is ever written to dos.
        switch (actionId) {
            case TV_STATE_REQUEST:

                break;
            default:
                DMessage.Wprintf(TAG, "error actionId " + actionId);
                break;
        }
        // Always a zero-length array, for every action id.
        byte[] bytes = baos.toByteArray();
        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
        }
        return bytes;
    }

    public static TvStateRequestCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        TvStateRequestCmd cmd = new TvStateRequestCmd(actionId);
        // A copy is kept only for non-empty input; null or empty input leaves source unset.
        if (source != null && source.length > 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);
        }
        // Unlike the sibling parsers, this check also runs for empty input, so an unknown action
        // gives null in every case.
        switch (cmd.getParserActionId()) {
            case TV_STATE_REQUEST:
                break;
            default:
                DMessage.Eprintf(TAG, " error actionId " + actionId);
                cmd = null;
                break;
        }
        return cmd;
    }

    @Override
    public String toString() {
        String str = super.toString();
        String sub_str = "unknow TvStateRequest command actionId :" + getParserActionId();
        switch (getParserActionId()) {
            case TV_STATE_REQUEST:
                sub_str = "TV_STATE_REQUEST";
                break;
        }
        return str + ": " + sub_str;
    }
}
