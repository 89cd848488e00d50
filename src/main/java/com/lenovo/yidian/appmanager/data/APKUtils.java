/*
 * Reads package metadata from an APK file on disk into an AppTvInfo, and deletes files by path.
 */
package com.lenovo.yidian.appmanager.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class APKUtils {
	/**
	 * If the archive cannot be parsed, info is null and appTvinfo is left unchanged.
	 */
	public static void apkInfo(String absPath, Context context,
			AppTvInfo appTvinfo) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(absPath,
				PackageManager.GET_ACTIVITIES);
		Log.i("tao", " <<<<<<absPath is >>>>>>" + absPath + "  <<<FILE>>>  "
				+ new File(absPath).exists() + "\n pkginfo is" + info);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// getPackageArchiveInfo leaves the resource paths unset. Pointing them at the archive
			// lets the package manager load the label and icon from that file.
			appInfo.sourceDir = absPath;
			appInfo.publicSourceDir = absPath;
			appTvinfo.appName = pm.getApplicationLabel(appInfo).toString();
			appTvinfo.packageName = appInfo.packageName; // 得到包名
			appTvinfo.versionName = info.versionName; // 得到版本信息
			appTvinfo.versionCode = info.versionCode;// 得到版本码
			Log.i("tao", " appInfo.sourceDir is " + appInfo.sourceDir);
			if (appTvinfo.appName != null) {
				// The action becomes open only when a label was read. Otherwise whatever action
				// the caller had set stays.
				appTvinfo.action = AppTvInfo.acitonOpen;
			}
			pm.getApplicationIcon(appInfo);// 得到图标信息
			appInfo.loadIcon(pm);
		}
	}
	
	/**
	 * The boolean result of delete is not checked, so the log line appears whether or not the file
	 * was removed.
	 */
	public static void deleteApk(String path){
		File file = new File(path);
		file.delete();
		Log.i("tao","file delete>>>by tao "+path);
	}
}
