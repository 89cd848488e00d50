package com.android.server.conntech.config;

import android.util.Log;

import com.android.server.conntech.autoupdate.UpdateImpl;
import com.android.server.conntech.download.FileUtils;
import com.android.server.conntech.download.tvappdownload.TVAppDownLoadingInfoInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Either a companion app from res/xml/conntechconfig.xml that the TV keeps installed at or above
 * its need version, or the downloader of one update: startDownload fetches the UpdateImpl's url
 * into its fileDir/fileName off the main thread, reports through the listener with the id, and
 * installs the APK when asked to.
 */
public class NeedApp {
	private static final String TAG = "NeedApp";

	private String pkgName;
	private String needVersionName;
	private int needVersionCode;
	private String appKey;
	private String channelValue = "";
	private final List<String> supportTvs = new ArrayList<String>();
	private int versionCode;
	private int status;

	private UpdateImpl update;
	private boolean install;
	private TVAppDownLoadingInfoInterface listener;
	private long id;

	public NeedApp(String pkgName, String needVersionName, int needVersionCode, String appKey) {
		this.pkgName = pkgName;
		this.needVersionName = needVersionName;
		this.needVersionCode = needVersionCode;
		this.appKey = appKey;
	}

	public NeedApp(UpdateImpl update, boolean install, TVAppDownLoadingInfoInterface listener, long id) {
		this.update = update;
		this.install = install;
		this.listener = listener;
		this.id = id;
	}

	public void startDownload() {
		new Thread("NeedAppDownload") {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		listener.startDownload(id);
		File dir = new File(update.getFileDir());
		File apk = new File(dir, update.getFileName());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(update.getUrl()).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("answer " + conn.getResponseCode());
			}
		} catch (Exception e) {
			Log.w(TAG, "download of " + update.getUrl() + " failed: " + e);
			listener.downloadFail(id);
			return;
		}
		long total = conn.getContentLength();
		OutputStream out;
		try {
			dir.mkdirs();
			out = new FileOutputStream(apk);
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + apk + ": " + e);
			conn.disconnect();
			listener.sdcardFail(id);
			return;
		}
		try {
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					listener.downLoading(id, progress);
				}
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Log.w(TAG, "download of " + update.getUrl() + " broke: " + e);
			listener.downloadFail(id);
			return;
		} finally {
			conn.disconnect();
		}
		listener.completeDownload(id);
		if (install) {
			listener.startSetUp(id);
			if (FileUtils.setUpSilence(apk.getAbsolutePath())) {
				listener.setUpSuccess(id);
			} else {
				listener.setUpFail(id);
			}
		}
	}

	/** True when no TV is listed or the given one is. */
	public boolean supportsTv(String device) {
		return supportTvs.isEmpty() || supportTvs.contains(device);
	}

	public void addSupportTv(String deviceName) {
		supportTvs.add(deviceName);
	}

	public String getPkgName() { return pkgName; }
	public String getNeedVersionName() { return needVersionName; }
	public int getNeedVersionCode() { return needVersionCode; }
	public String getAppKey() { return appKey; }
	public String getChannelValue() { return channelValue; }
	public void setChannelValue(String channelValue) { this.channelValue = channelValue; }
	public int getVersionCode() { return versionCode; }
	public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
}
