/*
 * Reacts to package added and removed broadcasts, and to any other broadcast it receives. If the
 * changed package is com.android.server.conntech, or the action is anything else, it starts
 * ConnTechService. For other packages, it refreshes the stored version code of a tracked app. It
 * then sets the app's status to 20 on install, or to 16 on a removal that is not part of a
 * replace. On that removal it also sends an uninstall record to the phone.
 */
package com.lenovo.tvhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.ser.ConnTechService;
import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.config.NeedApp;
import com.android.server.conntech.utils.AppUtils;
import com.lenovo.yidian.appmanager.data.AppListManager;
import com.lenovo.yidian.appmanager.data.AppManagerUtil;
import com.lenovo.yidian.appmanager.socket.ConstantApp;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// A broadcast with no action makes getAction return null, and this equals call then
		// throws.
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)
				|| action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Uri data = intent.getData();
			// For package broadcasts the data URI's scheme-specific part is the package name, as
			// in package:name.
			String pkgname = data == null ? null : data
					.getEncodedSchemeSpecificPart();
			if ("com.android.server.conntech".equalsIgnoreCase(pkgname)) {
				startServices(context);
			} else {
				// 获取当前最新版本号
				NeedApp needApp = ManageApplications.getInstance(
						context.getApplicationContext()).getNeedAppsByPkgName(
						pkgname);
				// Only packages that ManageApplications already tracks get their version code
				// refreshed. A null result means the package is not tracked.
				if (needApp != null) {
					needApp.setVersionCode(AppUtils.getCurrVersionCode(
							context.getApplicationContext(), pkgname));
					Log.d("shiqc1", "packageName " + pkgname
							+ "update the version code:"
							+ needApp.getVersionCode());
				}
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					ManageApplications.getInstance(
							context.getApplicationContext()).updateStatusByPkgName(
							pkgname, 20);
				} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
						&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
					ManageApplications.getInstance(context)
							.updateStatusByPkgName(pkgname, 16);
                    Log.i("tao", "<<<<<<<<<<<<<<<<<<<packageName is remove >>>>>>>>>>>>>>>>>>>>>"+pkgname);
					// Returns null unless AppListManager.getInfo has already filled its list at
					// least once.
					String uninstallStr= AppListManager.findAppTvInfoByPackageName(context.getApplicationContext(),pkgname);
                    AppManagerUtil.sendMessageToPhone(uninstallStr, ConstantApp.UNINSTALLSUCCESSKEY);
				} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

			}
			}

		} else {// 开机启动
			startServices(context);
		}
	}

	/**
	 * Starts ConnTechService by explicit class, so no intent filter is involved.
	 */
	private void startServices(Context context) {
		Intent toMainService = new Intent();
		toMainService.setClass(context, ConnTechService.class);
		context.startService(toMainService);
	}
}
