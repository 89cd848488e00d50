/*
 * Commands under module COMMAND_TV_STATE_NOTIFY that report TV-side changes, with no success flag.
 * The factories choose the action: TV_STATE_NOTIFY carries an int state type,
 * TV_STATE_APP_CHANGED_NOTIFY carries an AppInfo that serializes itself through the same stream,
 * and TV_STATE_VOD_CONTENT_CHANGED_NOTIFY carries nothing. writeDataToBytes and createFromBytes
 * switch on getParserActionId() over the same three cases, so each payload layout is defined twice
 * and the two must stay in step.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TvStateNotifyCmd extends ConnTechCommand {
    private static final String TAG = "TVStateCommand";
    /**
     * Written and read as a 4-byte big-endian int only for TV_STATE_NOTIFY; it stays 0 for the
     * other actions.
     */
    private int mStateType = 0;
    private AppInfo mAppInfo = null;

    private TvStateNotifyCmd(int actionId) {
        super(ModuleId.COMMAND_TV_STATE_NOTIFY);
        mActionId = actionId;
    }

    public int getStateType() {
        return mStateType;
    }

    public AppInfo getStateData() {
        return mAppInfo;

    }

    public static TvStateNotifyCmd obtainTvStateNotifyCmd(int stateType) {
        TvStateNotifyCmd cmd = new TvStateNotifyCmd(TV_STATE_NOTIFY);
        cmd.mStateType = stateType;
        return cmd;
    }

    public static TvStateNotifyCmd obtainVodContentChangeNotifyCmd() {
        return new TvStateNotifyCmd(TV_STATE_VOD_CONTENT_CHANGED_NOTIFY);
    }

    /**
     * Returns null for null data, so callers must check the result before sending.
     */
    public static TvStateNotifyCmd obtainAppChangeNotifyCmd(AppInfo data) {
        TvStateNotifyCmd cmd = new TvStateNotifyCmd(TV_STATE_APP_CHANGED_NOTIFY);
        cmd.mAppInfo = data;
        if (data == null) {
            cmd = null;
        }
        return cmd;

    }

    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            int actionId = getParserActionId();
            // There is no default branch: an unrecognised action writes nothing and yields an
            // empty array.
            switch (actionId) {
                case TV_STATE_NOTIFY:
                    dos.writeInt(mStateType);
                    break;
                case TV_STATE_APP_CHANGED_NOTIFY:
                    // A null AppInfo gives an empty payload plus a warning, instead of an
                    // exception.
                    if (mAppInfo != null) {
                        mAppInfo.writeDataToBytes(dos);
                    } else {
                        DMessage.Wprintf(TAG, "STATE_APP, AppInfo is null !!");
                    }
                    break;
                case TV_STATE_VOD_CONTENT_CHANGED_NOTIFY:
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

    public static TvStateNotifyCmd createFromBytes(byte[] source, int moduleId, int actionId) {
        DMessage.Dprintf(TAG, "createFromBytes");
        TvStateNotifyCmd cmd = new TvStateNotifyCmd(actionId);
        // Empty input skips the action check, so any action id gives a non-null command with
        // defaults. A VOD-change message, whose payload is empty, is handled here and never
        // reaches the switch.
        if (source != null && source.length != 0) {
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);
            try {
                switch (cmd.getParserActionId()) {
                    case TV_STATE_NOTIFY:
                        cmd.mStateType = dis.readInt();
                        break;
                    case TV_STATE_APP_CHANGED_NOTIFY:
                        // AppInfo keeps reading from this stream; whatever it consumes defines the
                        // end of the payload.
                        cmd.mAppInfo = AppInfo.createFromBytes(dis);
                        break;
                    case TV_STATE_VOD_CONTENT_CHANGED_NOTIFY:
                        break;
                    default:
                        // Logs the actionId parameter; the unknown action makes the result null.
                        DMessage.Dprintf(TAG, "actionId Error!: " + actionId);
                        cmd = null;
                        break;
                }
            } catch (IOException e) {
                DMessage.Dprintf(TAG, "Notify--->Data parser Error!: " + e.getMessage());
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
        // Fallback label holding the raw mActionId for actions outside the three known ones.
        String sub_str = "unknow TvStateNotifyCmd actionId :" + mActionId;
        switch (getParserActionId()) {
            case TV_STATE_NOTIFY:
                sub_str = "TV_STATE_NOTIFY " + mStateType;
                break;
            case TV_STATE_VOD_CONTENT_CHANGED_NOTIFY:
                sub_str = "TV_STATE_VOD_CONTENT_CHANGED_NOTIFY";
                break;
            case TV_STATE_APP_CHANGED_NOTIFY:
                sub_str = "TV_STATE_APP_CHANGED_NOTIFY";
                break;
        }
        return str + ": " + sub_str;
    }

}
