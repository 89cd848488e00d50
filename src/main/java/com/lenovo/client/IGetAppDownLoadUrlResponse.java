/*
 * The read side of a download address reply: whether it succeeded, its result code, the download
 * URL or payment body, and app details. It also includes parseFrom to fill them from raw JSON.
 */
package com.lenovo.client;

public interface IGetAppDownLoadUrlResponse {

	public abstract boolean getIsSuccess();

	public abstract int getResultCode();

	/**
	 * In the implementation above, this and getDownLoadUrl return the same field.
	 */
	public abstract String getmDownLoadUrl();

	public abstract String getPayBody();

	public abstract void parseFrom(byte[] jsonData);
	
	public abstract String getIconAddr();
	public abstract String getAppName();
	public abstract String getAppSize();
	public abstract String getAppVersionName();
	public abstract String getfState();
	public abstract String gethState();
	public abstract String getlState();
	public abstract String getvState();
	public abstract String getPrice();
	public abstract String getDeveloperName();
	public abstract String getDownLoadUrl();
}
