package com.android.server.conntech.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.android.server.conntech.download.tvappdownload.DownloadInfo;

/**
 * Installs a finished DownloadManager download that DownloadHelpers knows, then tells the main
 * handler whether the install succeeded.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadHelpers helpers = DownloadHelpers.getInstance(context);
		DownloadInfo info = helpers.getDownloadInfo((int) id);
		if (info == null) {
			return;
		}
		Log.d("shiqc1", "download complete: " + info.getFileName());
		boolean installed = FileUtils.setUpSilence(info.getFileDir() + "/" + info.getFileName());
		helpers.removeOnObject(helpers.getDownloadInfos(), info);
		Message msg = Message.obtain();
		msg.what = installed ? YiDianServerApplication.setupCompleted : YiDianServerApplication.setupFail;
		msg.obj = info;
		YiDianServerApplication.getMainHandler().sendMessage(msg);
	}
}
