/*
 * Builds and parses an error reply made of a boolean success flag followed by an int error code.
 * obtainErrorResponseCmd fills a command for sending and writeDataToBytes turns it into five
 * bytes: one boolean byte, then a four-byte big-endian int. createFromBytes reads the same layout
 * back. The private constructor starts with COMMAND_UNKNOWN, so both factories overwrite the
 * inherited module and action ids directly.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ErrorResponseCmd extends ConnTechCommand {
    private static String TAG = "ErrorResponseCmd";
    /**
     * Only createFromBytes sets this, so a command built by obtainErrorResponseCmd always writes
     * false.
     */
    private boolean isSuccess = false;
    private int errorCode;

    /**
     * it just for hide
     */
    private ErrorResponseCmd() {
        super(ModuleId.COMMAND_UNKNOWN);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static ErrorResponseCmd obtainErrorResponseCmd(int moduleId, int actionId,
            int errorCode) {
        ErrorResponseCmd errorCmdObject = new ErrorResponseCmd();
        errorCmdObject.mModuleId = moduleId;
        errorCmdObject.mActionId = actionId;
        errorCmdObject.errorCode = errorCode;
        return errorCmdObject;
    }

    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] datas = null;
        try {
            dos.writeBoolean(isSuccess);
            dos.writeInt(errorCode);
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
        }
        // The bytes are taken before closing, so a write failure returns whatever was written so
        // far instead of null.
        datas = baos.toByteArray();
        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
        }

        return datas;
    }

    public static ErrorResponseCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        DMessage.Dprintf(TAG, "createFromBytes");
        ErrorResponseCmd errorCmd = new ErrorResponseCmd();
        errorCmd.mModuleId = moduleId;
        errorCmd.mActionId = actionId;
        // A null or empty source returns a command, not null, with errorCode 0 and isSuccess
        // false.
        if (source != null && source.length > 0) {
            // A private copy is kept, so later changes to the caller's array do not reach the
            // stored source.
            errorCmd.source = new byte[source.length];
            System.arraycopy(source, 0, errorCmd.source, 0, source.length);
            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);
            try {
                errorCmd.isSuccess = dis.readBoolean();
                errorCmd.errorCode = dis.readInt();
            } catch (IOException e) {
                // Input shorter than five bytes ends the read with an EOFException, so a 3-byte
                // source makes the method return null.
                errorCmd = null;
                DMessage.Eprintf(TAG, "data parser fail ");
            }

            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
                DMessage.Eprintf(TAG, "IOException: " + e.getMessage());
            }

        }

        return errorCmd;
    }

}
