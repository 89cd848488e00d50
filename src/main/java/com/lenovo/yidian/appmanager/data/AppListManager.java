/*
 * Builds JSON records for installed apps and uninstall records for removed ones. getInfo walks
 * every installed package, skips those flagged as system apps, and turns each remaining one into
 * AppTvInfo JSON. It keeps the result in a static list shared with later calls.
 * findAppTvInfoByPackageName depends on that list: it returns a record only after getInfo has
 * produced at least one entry.
 */
package com.lenovo.yidian.appmanager.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppListManager {

    /**
     * Shared across all callers. It is replaced, not cleared, on each getInfo call.
     */
    private static List<String> infoStringList = new ArrayList<>();

    public static List<String> getInfo(Context mContext) {
        List<PackageInfo> mPackageInfos = mContext.getPackageManager()
                .getInstalledPackages(0);
        // A fresh list each call means a list returned by an earlier call no longer changes
        // afterward.
        infoStringList=new ArrayList<>();

        for (int i = 0; i < mPackageInfos.size(); i++) {

            PackageInfo packageInfo = mPackageInfos.get(i);
            // Masks out the system bit, so only apps without FLAG_SYSTEM are listed.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                AppTvInfo tmpInfo = new AppTvInfo();
                tmpInfo.appName = packageInfo.applicationInfo.loadLabel(
                        mContext.getPackageManager()).toString();
                tmpInfo.packageName = packageInfo.packageName;
                tmpInfo.versionName = packageInfo.versionName;
                tmpInfo.versionCode = packageInfo.versionCode;
                tmpInfo.action = AppTvInfo.acitonOpen;
                tmpInfo.appIcon = packageInfo.applicationInfo.loadIcon(mContext
                        .getPackageManager());
                String json = JsonUtils.toJSON(tmpInfo);
                Log.i("tao", "packageInfo.packageName; " + packageInfo.packageName);
                Log.i("tao", "json is " + json);
                infoStringList.add(json);
            }
        }
        Log.i("tao", "info size is " + infoStringList.size());
        return infoStringList;
    }

    /**
     * Does not search the list. It only checks that the list is non-empty, then builds an
     * uninstall record holding just the package name, with empty strings, zero and a null icon
     * elsewhere. It returns null for a null or empty name or an empty list.
     */
    public static String findAppTvInfoByPackageName(Context mContext, String packageName) {
        String json = null;
        if (packageName != null && packageName.length() > 0 &&
           infoStringList != null && infoStringList.size() > 0) {
            AppTvInfo tmpInfo = new AppTvInfo();
            tmpInfo.appName = "";
            tmpInfo.packageName = packageName;
            tmpInfo.versionName = "";
            tmpInfo.versionCode = 0;
            tmpInfo.action = AppTvInfo.acitonUninstall;
            tmpInfo.appIcon = null;
            json = JsonUtils.toJSON(tmpInfo);
            Log.i("tao","uninstall>>>>>> jsonstr "+json );
        }
        return json;
    }

}
