/*
 * Holds one update package's metadata parsed from JSON, like UpdateImpl, but it reads the key
 * names from string resources through the stored Context. The constructor sets the text fields to
 * "none" and the init flag to false. parseJSONObject overwrites them and raises the flag only
 * after every key has been read.
 */
package com.android.server.conntech.autoupdate;

import android.content.Context;
import android.content.res.Resources;

import com.android.server.conntech.R;
import com.android.server.conntech.autoupdate.framework.IUpdateObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UpdateObject for update
 */
public class UpdateObject implements IUpdateObject {
	/**
	 * Supplies the Resources that hold the JSON key names, so it must be non-null before
	 * parseJSONObject receives a non-null object.
	 */
	private Context context;
	private String name;// 比较升级版本
	private String appName;// APK 应用名
	private String appSize;// APK 应用大小
	private String displayVersion;// 显示版本 vername
	private String summary;
	private int version;// int 比较升级版本 vercode
	private String device;// 适用设备
	private String pruduct;// 适用产品
	private String screenshot;
	private String url;// 升级包下载服务器URL
	private int needDialog;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public String getAppSize() {
		return appSize;
	}

	@Override
	public String getDisplayVersion() {
		return displayVersion;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getDevice() {
		return device;
	}

	@Override
	public String getPruduct() {
		return pruduct;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public String getScreenshot() {
		return screenshot;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getNeedDialog() {
		return needDialog;
	}

	/**
	 * initial state
	 */
	private boolean isInit;

	/*
	 * init
	 */
	public UpdateObject(Context context) {
		this.context = context;
		this.name = "none";
		this.appName = "none";
		this.appSize = "none";
		this.displayVersion = "none";
		this.summary = "none";
		this.device = "none";
		this.pruduct = "none";
		this.screenshot = "none";
		this.url = "none";
		this.isInit = false;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	@Override
	public boolean isInitial() {
		// Returns the same flag as isInit().
		return this.isInit;
	}

	@Override
	public void parseJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Called before the try, so a null context throws to the caller instead of being
			// caught and printed.
			Resources res = context.getResources();
			try {
				// Each key is a resource string rather than a literal. A missing resource id
				// raises Resources.NotFoundException, which is caught below; like a missing JSON
				// key, it leaves earlier fields updated, later ones unchanged and the init flag
				// false.
				this.version = jsonObject.getInt(res.getString(R.string.version));
				this.name = jsonObject.getString(res.getString(R.string.name));
				this.appName = jsonObject.getString(res.getString(R.string.appName));
				this.appSize = jsonObject.getString(res.getString(R.string.appSize));
				this.displayVersion = jsonObject.getString(res.getString(R.string.displayVersion));
				this.summary = jsonObject.getString(res.getString(R.string.summary));
				this.device = jsonObject.getString(res.getString(R.string.device));
				this.pruduct = jsonObject.getString(res.getString(R.string.pruduct));
				this.screenshot = jsonObject.getString(res.getString(R.string.screenshot));
				this.url = jsonObject.getString(res.getString(R.string.url));
				this.needDialog = jsonObject.getInt(res.getString(R.string.needDialog));
				setInit(true);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
