package com.lenovo.yidian.appmanager.data;

import android.graphics.drawable.Drawable;

/**
 * An application on the TV as the app-manager socket reports it; JsonUtils.toJSON writes its
 * public fields.
 */
public class AppTvInfo {
	public static final String acitonOpen = "open";
	public static final String acitonUninstall = "uninstall";

	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String action;
	public Drawable appIcon;
}
