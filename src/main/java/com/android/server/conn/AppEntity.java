package com.android.server.conn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The application an AppHandleCommand acts on. writeToDos and createFromBytes keep the same field
 * order: package name first (uninstallApplication reads it alone), then activity, action, download
 * url, app name, version code, type and the extras. Nulls are written as empty strings.
 */
public class AppEntity {
    private String mPackageName;
    private String mActivityName;
    private String mActionName;
    private String mDownloadUrl;
    private String mAppName;
    private String mVersionCode;
    private int mType;
    private Map<String, String> mExtras;

    public void writeToDos(DataOutputStream dos) throws IOException {
        dos.writeUTF(nonNull(mPackageName));
        dos.writeUTF(nonNull(mActivityName));
        dos.writeUTF(nonNull(mActionName));
        dos.writeUTF(nonNull(mDownloadUrl));
        dos.writeUTF(nonNull(mAppName));
        dos.writeUTF(nonNull(mVersionCode));
        dos.writeInt(mType);
        int count = mExtras == null ? 0 : mExtras.size();
        dos.writeInt(count);
        if (count > 0) {
            for (Map.Entry<String, String> e : mExtras.entrySet()) {
                dos.writeUTF(nonNull(e.getKey()));
                dos.writeUTF(nonNull(e.getValue()));
            }
        }
    }

    public static AppEntity createFromBytes(DataInputStream dis) throws IOException {
        AppEntity app = new AppEntity();
        app.mPackageName = dis.readUTF();
        app.mActivityName = dis.readUTF();
        app.mActionName = dis.readUTF();
        app.mDownloadUrl = dis.readUTF();
        app.mAppName = dis.readUTF();
        app.mVersionCode = dis.readUTF();
        app.mType = dis.readInt();
        int count = dis.readInt();
        app.mExtras = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            app.mExtras.put(dis.readUTF(), dis.readUTF());
        }
        return app;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getPackageName() { return mPackageName; }
    public void setPackageName(String packageName) { mPackageName = packageName; }
    public String getActivityName() { return mActivityName; }
    public void setActivityName(String activityName) { mActivityName = activityName; }
    public String getActionName() { return mActionName; }
    public void setActionName(String actionName) { mActionName = actionName; }
    public String getDownloadUrl() { return mDownloadUrl; }
    public void setDownloadUrl(String downloadUrl) { mDownloadUrl = downloadUrl; }
    public String getAppName() { return mAppName; }
    public void setAppName(String appName) { mAppName = appName; }
    public String getVersionCode() { return mVersionCode; }
    public void setVersionCode(String versionCode) { mVersionCode = versionCode; }
    public int getType() { return mType; }
    public void setType(int type) { mType = type; }
    public Map<String, String> getExtras() { return mExtras; }
    public void setExtras(Map<String, String> extras) { mExtras = extras; }

    @Override
    public String toString() {
        return "AppEntity [package=" + mPackageName + ", activity=" + mActivityName + ", action="
                + mActionName + ", url=" + mDownloadUrl + ", name=" + mAppName + ", versionCode="
                + mVersionCode + ", type=" + mType + ", extras=" + mExtras + "]";
    }
}
