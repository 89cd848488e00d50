package com.android.server.conntech.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.server.conntech.download.tvappdownload.DownloadInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载
 */
@SuppressLint("NewApi")
public class DownloadHelpers {
	public static DownloadHelpers mDownloadHelpers;
	private List<DownloadInfo> downloadInfos;
	private DownloadCompleteReceiver mCompleteReceiver;
	private Context mContext;
	public static final String CONTENT_URI = "content://downloads/my_downloads";
	public static final int START_DOWNLOAD = 100;
	public static final int UPDATE_PROGRESD = 200;
	public static final int COMPLETE_DOWNLOAD = 300;

	private DownloadHelpers(Context context) {
		mContext = context;
		downloadInfos = new ArrayList<DownloadInfo>();
		mCompleteReceiver = new DownloadCompleteReceiver();
	}

	public synchronized static DownloadHelpers getInstance(
			Context context) {
		if (mDownloadHelpers == null) {
			mDownloadHelpers = new DownloadHelpers(context);
		}
		return mDownloadHelpers;
	}

	// 添加任务
	public void addDownloadInfo(DownloadInfo downloadInfo) {
		Log.d("shiqc1", "start download......");
		if (downloadInfos.contains(downloadInfo)) {
			Log.d("shiqc1",
					"the info is downLoading......and url is >>"
							+ downloadInfo.getDownloadUrl());
		} else {
			// 检查SD卡是否可用
			if (!FileUtils.canWriteSD()) {
				// 给前台回调
				YiDianServerApplication.getMainHandler().sendEmptyMessage(
						YiDianServerApplication.sdcard_fail);
			} else {
				// appstore 链接不在此处下载
				if (!TextUtils.isEmpty(downloadInfo.getDownloadUrl())&&downloadInfo.getDownloadUrl().startsWith("appstore")) {
					
				} else {
					insertDownloadInfo2DB(downloadInfo);
				}

			}
		}
	}

	public DownloadInfo getDownloadInfo(int id) {
		for (DownloadInfo info : downloadInfos) {
			if (id == info.getId()) {
				return info;
			}
		}
		return null;
	}

	// 添加任务到数据库
	public long insertDownloadInfo2DB(DownloadInfo downloadInfo) {
		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Request request = new Request(Uri.parse(downloadInfo.getDownloadUrl()));
		setDestinationInExternalPublicDir(request, downloadInfo.getFileDir(),
				downloadInfo.getFileName());
		Log.d("shiqc1", "fileName:" + downloadInfo.getFileName());
		request.setTitle(downloadInfo.getAppName());
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		Log.d("shiqc1", "minitype:" + downloadInfo.getMiniType());
		request.setMimeType(downloadInfo.getMiniType());
		long downLoadId = downloadManager.enqueue(request);

		Uri path = Uri.parse(CONTENT_URI);
		Uri singleUri = ContentUris.withAppendedId(path, downLoadId);

		// 注册数据库观察者，启动进度监听
		AppStatusObserver.registerObserver(mContext, singleUri);
		downloadInfo.setId((int) downLoadId);
		downloadInfo.setStatus(DownloadManager.STATUS_PENDING);

        // 添加任务
		downloadInfos.add(downloadInfo);
		
		// 通知前台,下载开始
		Message msg = new Message();
		msg.obj = downloadInfo;
		YiDianServerApplication.getMainHandler().sendMessage(msg);
		return downLoadId;

	}

    // 监听下载完成广播
	public void startWatchDownloadComplete() {
		Log.d("shiqc1", "startWatchDownloadComplete.........");
		mCompleteReceiver = new DownloadCompleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		mContext.registerReceiver(mCompleteReceiver, intentFilter);
	}

	public void stopWatchDownloadComplete() {
		if (mCompleteReceiver != null) {
			Log.d("shiqc1", "stopWatchDownloadComplete.........");
			mContext.unregisterReceiver(mCompleteReceiver);
			mCompleteReceiver = null;
		}
	}

	/*
	 * 设置下载文件路径和文件名字
	 */
	private void setDestinationInExternalPublicDir(Request request,
			String dirType, String subPath) {
		try {
			Method method = Request.class.getDeclaredMethod(
					"setDestinationFromBase", File.class, String.class);
			File file = new File(dirType);
			Log.d("shiqc1", "setDestinationInExternalPublicDir: dir:"+file.mkdirs());
			method.setAccessible(true);
			method.invoke(request, file, subPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<DownloadInfo> getDownloadInfos() {
		return downloadInfos;
	}
 
	/**
	 * 判断如果集合中有相同的对象，移除该对象
	 */
	public void removeOnObject(List<DownloadInfo> list, DownloadInfo di){
		Iterator<DownloadInfo> it = list.iterator();
		DownloadInfo object ;
		while(it.hasNext()){
			object = it.next();
			if(object.hashCode()==di.hashCode()){
				it.remove();
				Log.i("tao", "di remove <<< "+object.hashCode());
			}
		}
	}

}
