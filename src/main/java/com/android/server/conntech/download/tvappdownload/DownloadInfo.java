package com.android.server.conntech.download.tvappdownload;

import android.os.Environment;

/**
 * One download: where it comes from, what it is called and where the APK is written. Serves both
 * DownloadHelper (downloads asked for by the phone and need-app updates) and DownloadHelpers.
 */
public class DownloadInfo {
	public static final String DEFAULT_FILEDIR = Environment.getExternalStorageDirectory().getPath() + "/download";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private long id;
	private int status;
	private int type;
	private String downloadUrl;
	private String appName;
	private String versionCode;
	private String fileDir;

	public static DownloadInfo obtain(String url, String appName, String versionCode, int type, String fileDir) {
		DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.appName = appName;
		info.versionCode = versionCode;
		info.type = type;
		info.fileDir = fileDir;
		return info;
	}

	/** The APK's name in fileDir: the app name (blanks as '_', for the pm command line) and its version code. */
	public String getFileName() {
		return (appName + "_" + versionCode).replaceAll("\\s", "_") + ".apk";
	}

	public String getMiniType() {
		return APK_MIME_TYPE;
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getType() { return type; }
	public String getDownloadUrl() { return downloadUrl; }
	public String getAppName() { return appName; }
	public String getVersionCode() { return versionCode; }
	public String getFileDir() { return fileDir; }
	public void setFileDir(String fileDir) { this.fileDir = fileDir; }
}
