package com.android.server.conntech.applications;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.ser.ConnTechService;
import com.android.server.conn.AppConstans;
import com.android.server.conn.ErrorCode;
import com.android.server.conntech.autoupdate.UpdateImpl;
import com.android.server.conntech.autoupdate.util.HttpUtils;
import com.android.server.conntech.config.ConntechlConfig;
import com.android.server.conntech.config.NeedApp;
import com.android.server.conntech.download.YiDianServerApplication;
import com.android.server.conntech.download.tvappdownload.DownLoadUIHandler;
import com.android.server.conntech.download.tvappdownload.DownloadHelper;
import com.android.server.conntech.download.tvappdownload.DownloadInfo;
import com.android.server.conntech.utils.AppUtils;
import com.android.server.conntech.utils.DialogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the companion apps of res/xml/conntechconfig.xml installed at or above their need version:
 * an app below it is updated from the update server through DownloadHelper, after the upgrade
 * dialog when the server asks for one.
 */
public class ManageApplications {
	private static final String TAG = "AutoUpdate";
	private static ManageApplications sInstance;

	private final Context mContext;
	private List<NeedApp> needApps = new ArrayList<NeedApp>();
	/** the update download of each package, while DownloadHelper lists it */
	private final Map<String, DownloadInfo> updates = new HashMap<String, DownloadInfo>();
	/** the update that waits for the dialog's OK */
	private String waitingPkg;
	private DownloadInfo waitingUpdate;

	private ManageApplications(Context context) {
		mContext = context;
	}

	public static synchronized ManageApplications getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ManageApplications(context);
		}
		return sInstance;
	}

	public static ManageApplications getInstance() {
		return getInstance(ConnTechService.mContext);
	}

	/** Loads the need apps meant for this TV with their installed version codes. */
	public synchronized void initNeedApps(boolean fromPhone) {
		List<NeedApp> apps = new ArrayList<NeedApp>();
		for (NeedApp app : ConntechlConfig.getInstance(mContext).getNeedApps()) {
			if (app.supportsTv(Build.DEVICE)) {
				app.setVersionCode(AppUtils.getCurrVersionCode(mContext, app.getPkgName()));
				apps.add(app);
			}
		}
		Log.i(TAG, "need apps: " + apps.size() + (fromPhone ? " (a phone connected)" : ""));
		needApps = apps;
	}

	/** Checks every need app off the main thread. */
	public void updateNeedApp(boolean fromPhone) {
		final List<NeedApp> apps = needApps;
		YiDianServerApplication.getBusinessHandler().post(new Runnable() {
			@Override
			public void run() {
				for (NeedApp app : apps) {
					checkUpdate(app);
				}
			}
		});
	}

	private void checkUpdate(final NeedApp app) {
		String pkg = app.getPkgName();
		if (!AppUtils.needUpdateByCode(mContext, pkg, app.getNeedVersionCode()) || isDownloading(pkg)) {
			return;
		}
		JSONObject json = HttpUtils.getJSONObj(HttpUtils.E2EURL, app.getAppKey(), app.getChannelValue());
		UpdateImpl update = new UpdateImpl();
		update.parseJSONObject(json);
		if (!update.isInitial()) {
			Log.i(TAG, "no update offered for " + pkg);
			return;
		}
		DownloadInfo info = DownloadInfo.obtain(update.getUrl(), update.getAppName(),
				String.valueOf(update.getVersion()), 0, DownloadInfo.DEFAULT_FILEDIR);
		if (update.getNeedDialog() != 1) {
			startUpdate(pkg, info);
			return;
		}
		if (DownLoadUIHandler.getData(mContext) != 0) {
			Log.i(TAG, "the upgrade dialog was closed forever, " + pkg + " is not updated");
			return;
		}
		synchronized (this) {
			waitingPkg = pkg;
			waitingUpdate = info;
		}
		YiDianServerApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				new DialogUtils().buildDialog(mContext, app);
			}
		});
	}

	private synchronized void startUpdate(String pkg, DownloadInfo info) {
		updates.put(pkg, info);
		DownloadHelper.getInstance(mContext).startDownload(info);
	}

	/** Starts the update that the upgrade dialog's OK confirmed. */
	public synchronized void installWaitingUpdate() {
		if (waitingUpdate != null) {
			startUpdate(waitingPkg, waitingUpdate);
			waitingPkg = null;
			waitingUpdate = null;
		}
	}

	private synchronized boolean isDownloading(String pkg) {
		DownloadInfo info = updates.get(pkg);
		return info != null && DownloadHelper.getInstance(mContext).getDownloadInfos().contains(info);
	}

	/**
	 * Asked before an app is opened from the phone: APP_OPEN_OPENING when it may open,
	 * ERROR_OPEN_APP_FAIL_DOWNLOADING while its update downloads, APP_NEED_SHOW_DIALOG when it is
	 * below its need version (its update then starts).
	 */
	public int dealExpreAppWhenOpen(String pkg) {
		final NeedApp app = getNeedAppsByPkgName(pkg);
		if (app == null || !AppUtils.needUpdateByCode(mContext, pkg, app.getNeedVersionCode())) {
			return AppConstans.APP_OPEN_OPENING;
		}
		if (isDownloading(pkg)) {
			return ErrorCode.ERROR_OPEN_APP_FAIL_DOWNLOADING;
		}
		YiDianServerApplication.getBusinessHandler().post(new Runnable() {
			@Override
			public void run() {
				checkUpdate(app);
			}
		});
		return AppConstans.APP_NEED_SHOW_DIALOG;
	}

	public synchronized NeedApp getNeedAppsByPkgName(String pkg) {
		for (NeedApp app : needApps) {
			if (app.getPkgName().equals(pkg)) {
				return app;
			}
		}
		return null;
	}

	public void updateStatusByPkgName(String pkg, int status) {
		NeedApp app = getNeedAppsByPkgName(pkg);
		if (app != null) {
			app.setStatus(status);
		}
	}
}
