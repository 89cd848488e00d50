/*
 * Request commands under module COMMAND_UPDATE. Two actions, UPDATE_GET_VERSION and
 * UPDATE_PREPARE_UPDATE, each with an empty payload, built by the two factories. writeDataToBytes
 * always returns a zero-length array and only logs an unknown action. createFromBytes reads
 * nothing from its input. It copies non-empty input and checks the action id, returning null for
 * an unknown one. Null or empty input skips that check and always returns a command.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UpdateRequestCmd extends ConnTechCommand {
    private UpdateRequestCmd(int actionId) {
        super(ModuleId.COMMAND_UPDATE);
        mActionId = actionId;
    }

    public static UpdateRequestCmd obtainGetVersionCmd() {
        return new UpdateRequestCmd(UPDATE_GET_VERSION);
    }

    public static UpdateRequestCmd obtainPrepareUpdateCmd() {
        return new UpdateRequestCmd(UPDATE_PREPARE_UPDATE);
    }

    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        int actionId = getParserActionId();

        // Both known actions share one empty branch; there is nothing to serialize for either.
        switch (actionId) {
            case UPDATE_PREPARE_UPDATE:
            case UPDATE_GET_VERSION:
                break;
            default:
                DMessage.Dprintf(TAG, "error actionId " + actionId);
                break;
        }
        // Always empty, so a receiver gets zero bytes and createFromBytes takes its empty-input
        // path, which never rejects the action.
        byte[] bytes = baos.toByteArray();
        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
        }
        return bytes;
    }

    public static UpdateRequestCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        UpdateRequestCmd cmd = new UpdateRequestCmd(actionId);
        if (source != null && source.length != 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            // Opened only to be closed; the switch below reads nothing from it.
            DataInputStream dis = new DataInputStream(bais);
            switch (cmd.getParserActionId()) {
                case UPDATE_PREPARE_UPDATE:
                case UPDATE_GET_VERSION:
                    break;
                default:
                    DMessage.Eprintf(TAG, "actionId error " + actionId);
                    // Rejection happens only for non-empty input; the same unknown action with
                    // empty input yields a command.
                    cmd = null;
                    break;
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
        // Fallback label that shows the parsed action id when it matches neither update action.
        String sub_str = "unknow UPDATE command actionId :" + getParserActionId();
        switch (getParserActionId()) {
            case UPDATE_GET_VERSION:
                sub_str = "UPDATE_GET_VERSION";
                break;
            case UPDATE_PREPARE_UPDATE:
                sub_str = "UPDATE_PREPARE_UPDATE";
                break;
        }
        return str + ": " + sub_str;
    }

}
