/*
 * Builds and parses the common-module response that carries account info: a device id and an
 * optional token. The payload is a success boolean. For COMMON_GET_ACCOUNT_INFO it is followed by
 * the device id as UTF, a has-token boolean, and the token as UTF only when that flag is true.
 * obtainGetAccountInfoCmd sets the flag from whether the token is null, and createFromBytes reads
 * the same fields back in the same order.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommonResponseCmd extends ConnTechCommand {

    private static final String TAG = "CommonResponseCmd";

    /**
     * Stays true unless a parsed payload says otherwise; the factory never sets it.
     */
    private boolean isSuccess = true;
    // 设备唯一id
    private String mDeviceId = "";
    // 令牌
    private String mToken = null;
    // 是否带有令牌
    private boolean mHasToken = true;

    private CommonResponseCmd(int actionId) {
        super(ModuleId.COMMAND_COMMON);
        // high bit marks a response
        mActionId = actionId | 0x80;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getToken() {
        return mToken;
    }

    public static CommonResponseCmd obtainGetAccountInfoCmd(String deviceId, String token) {
        // The stored id becomes 0x81, because COMMON_GET_ACCOUNT_INFO is 0x01.
        CommonResponseCmd cmd = new CommonResponseCmd(COMMON_GET_ACCOUNT_INFO);

        // A null device id keeps the empty default, so writeUTF always gets a string.
        if (null != deviceId) {
            cmd.mDeviceId = deviceId;
        }

        cmd.mToken = token;

        // Keeps mHasToken false whenever mToken is null, so writeDataToBytes skips writeUTF for
        // the token.
        if (null == token) {
            cmd.mHasToken = false;
        }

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
                case COMMON_GET_ACCOUNT_INFO:
                    dos.writeUTF(mDeviceId);
                    dos.writeBoolean(mHasToken);
                    // Example: device id "ab" with no token gives 01, 00 02 61 62, 00, which is
                    // six bytes.
                    if (mHasToken) {
                        dos.writeUTF(mToken);
                    }
                    break;
                default: {
                    DMessage.Dprintf(TAG, "writeDataToBytes error actionId " + actionId);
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

    public static CommonResponseCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        CommonResponseCmd cmd = new CommonResponseCmd(actionId);
        // With a null or empty source the command keeps its defaults: success true, an empty
        // device id and a null token.
        if (source != null && source.length != 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);

            boolean isDataParserSuc = true;
            try {
                cmd.isSuccess = dis.readBoolean();
                switch (cmd.getParserActionId()) {
                    case COMMON_GET_ACCOUNT_INFO:
                        cmd.mDeviceId = dis.readUTF();
                        cmd.mHasToken = dis.readBoolean();
                        // The token is read only when the flag says it was written, mirroring
                        // writeDataToBytes.
                        if (cmd.mHasToken) {
                            cmd.mToken = dis.readUTF();
                        }
                        break;
                    default: {
                        // Any action other than account info fails the parse and yields null.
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
        // The unknown-action text uses the masked id, so a stored 0x85 prints as 5.
        String sub_str = "unknow common command actionId :" + getParserActionId();
        switch (getParserActionId()) {
            case COMMON_GET_ACCOUNT_INFO:
                sub_str = "COMMON_GET_ACCOUNT_INFO";
                break;
        }
        return str + ": " + sub_str;
    }
}
