/*
 * Builds and parses the response to an app command. The payload is a single success boolean; for
 * APP_LAUNCH nothing follows it, and any other action id is logged on write and rejected on parse.
 * The constructor sets the 0x80 response bit, and every switch reads the request id back through
 * getParserActionId.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AppHandleResponseCmd extends ConnTechCommand {

    private static final String TAG = "AppHandleResponseCmd";

    /**
     * Stays true unless it is set from a parsed payload; no setter or factory argument changes it.
     */
    private boolean isSuccess = true;

    private AppHandleResponseCmd(int actionId) {
        super(12);
        // high bit marks a response
        mActionId = actionId | 0x80;
    }

    public static AppHandleResponseCmd obtainAppLaunchResponseCmd() {
        // Example: APP_LAUNCH is 0x00, so the stored id is 0x80 and getParserActionId gives back
        // 0x00.
        return new AppHandleResponseCmd(APP_LAUNCH);
    }

    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        int actionId = getParserActionId();
        try {
            // This is written before the switch, so even an unknown action id yields one byte,
            // 0x01 for true.
            dos.writeBoolean(isSuccess);
            switch (actionId) {
                case APP_LAUNCH: {

                    break;
                }
                default: {
                    DMessage.Dprintf(TAG, "error actionId " + actionId);
                }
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

    public static AppHandleResponseCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        // actionId may already carry the 0x80 bit; OR-ing it again leaves it unchanged, since 0x80
        // | 0x80 is 0x80.
        AppHandleResponseCmd cmd = new AppHandleResponseCmd(actionId);
        if (source != null && source.length != 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);

            boolean isDataParserSuc = true;
            try {
                cmd.isSuccess = dis.readBoolean();
                switch (cmd.getParserActionId()) {
                    case APP_LAUNCH: {
                        
                        break;
                    }
                    default: {
                        DMessage.Eprintf(TAG, "actionId error " + actionId);
                        // An unknown id makes the whole parse fail, so the method returns null
                        // even though the boolean was read.
                        isDataParserSuc = false;
                    }
                }
            } catch (IOException e) {
                isDataParserSuc = false;
                DMessage.Eprintf(TAG, "data parser fail ");
            }
            if (!isDataParserSuc) {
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
        // Default text for ids other than APP_LAUNCH; it prints the raw id with the response bit,
        // for example 129 for 0x81.
        String sub_str = "unknow AppHandleResponse command mActionId:" + mActionId;
        switch (getParserActionId()) {
            case APP_LAUNCH:
                sub_str = "APP_LAUNCH";
                break;
        }
        return str + ": " + sub_str;

    }
}
