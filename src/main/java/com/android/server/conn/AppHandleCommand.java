/*
 * Builds app launch and download commands and serializes them by handing the payload to AppEntity.
 * The obtain factories fill a fresh AppEntity with the fields each request needs. writeDataToBytes
 * turns that entity into bytes, and createFromBytes rebuilds it from a received payload while
 * keeping a copy of the raw bytes in source. The payload layout lives in AppEntity.writeToDos and
 * AppEntity.createFromBytes, so those two must stay in step.
 */
package com.android.server.conn;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class AppHandleCommand extends ConnTechCommand {

    private static final String TAG = "AppHandleCommand";

    public AppEntity mApp;

    /**
     * Private, so commands come only from the factories or from createFromBytes, and each of them
     * passes the action id through here.
     */
    private AppHandleCommand(int actionId) {
        // module id of app commands
        super(ModuleId.COMMAND_APP);
        mActionId = actionId;
    }

    public static AppHandleCommand obtainAppLaunchCommand(String packageName, String activityName) {
        AppHandleCommand cmd = new AppHandleCommand(APP_LAUNCH);
        cmd.mApp = new AppEntity();
        cmd.mApp.setPackageName(packageName);
        cmd.mApp.setActivityName(activityName);
        return cmd;
    }
    
    /**
     * Launches by intent action instead of by package and activity; the package and activity
     * fields are not set here.
     */
    public static AppHandleCommand obtainAppLaunchCommand(String actionName, Map<String, String> extras) {
        AppHandleCommand cmd = new AppHandleCommand(APP_LAUNCH);
        cmd.mApp = new AppEntity();
        cmd.mApp.setActionName(actionName);
        cmd.mApp.setExtras(extras);
        return cmd;
    }

    public static AppHandleCommand obtainAppLaunchCommand(String packageName, String activityName, Map<String, String> extras) {
        AppHandleCommand cmd = new AppHandleCommand(APP_LAUNCH);
        cmd.mApp = new AppEntity();
        cmd.mApp.setPackageName(packageName);
        cmd.mApp.setActivityName(activityName);
        cmd.mApp.setExtras(extras);
        return cmd;
    }

    public static AppHandleCommand obtainAppDownloadCommand(String downloadUrl, String appName, String versionCode, int type) {
        AppHandleCommand cmd = new AppHandleCommand(APP_DOWNLOAD);
        cmd.mApp = new AppEntity();
        cmd.mApp.setDownloadUrl(downloadUrl);
        cmd.mApp.setAppName(appName);
        cmd.mApp.setVersionCode(versionCode);
        cmd.mApp.setType(type);
        return cmd;
    }

    @Override
    public byte[] writeDataToBytes() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // An IOException here is only logged; whatever was written before it is still
            // returned.
            mApp.writeToDos(dos);
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
            e.printStackTrace();
        }

        // The array is copied out before closing, and closing a ByteArrayOutputStream does not
        // clear it.
        byte[] bytes = baos.toByteArray();

        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
            e.printStackTrace();
        }
        return bytes;
    }

    public static AppHandleCommand createFromBytes(byte[] source, int moduleId, int actionId) {
        AppHandleCommand cmd = new AppHandleCommand(actionId);
        Log.d("appcmd1", "createFromBytes.......");
        // A null or empty source skips parsing and returns a command whose mApp is still null.
        if (source != null && source.length != 0) {
            // source keeps its own copy, so later changes to the caller's array do not show
            // through getSourceByte.
            cmd.source = new byte[source.length];
            System.arraycopy(source, 0, cmd.source, 0, source.length);

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            DataInputStream dis = new DataInputStream(bais);
            boolean isDataParserSuc = true;
            try {
                cmd.mApp = AppEntity.createFromBytes(dis);
                Log.d("appcmd1", "..." + "createFromBytes:" + cmd.mApp);
            } catch (IOException e) {
                isDataParserSuc = false;
                e.printStackTrace();
                DMessage.Eprintf(TAG, "data parser fail ");
                Log.d("appcmd1", "data parser fail .......");
            }
            // A parse failure returns null rather than a half-filled command, so callers must
            // check for null.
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
}
