/*
 * Builds the GET query that asks for an app's download address. Its response class reads either a
 * download URL with app details or a payment body. setData validates and stores the package,
 * version, update flag and failure count. getUrl adds a retry marker derived from the failure
 * count, and parseFrom sets a result code of 1 on success and 0 on failure.
 */
package com.lenovo.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppDownLoadUrlRequest implements AmsRequest {


	private String mPackageName;
	private String mVersionCode;
	private int mDownloadUpdate = 0;
	private int mFailNo = 0;
	private Context mContext;

	public GetAppDownLoadUrlRequest(Context context) {
		mContext = context;
	}


	/**
	 * Only the package name is checked; a null versionCode is turned into an empty string instead
	 * of being rejected.
	 */
	public void setData(String packageName, String versionCode, boolean downloadUpdate, int failNo) throws LeException {

		if (TextUtils.isEmpty(packageName)) {
			throw new LeException("Try download empty pacakgeName or versionCode");
		}

		mPackageName = packageName;
		mVersionCode = (versionCode == null) ? "" : versionCode;
		// The boolean becomes 1 or 0 for the "dp" query value.
		mDownloadUpdate = (downloadUpdate ? 1 : 0);
		mFailNo = failNo;
	}

	@Override
	public String getUrl() {
		String api = "3.0/appdownaddress.do";
		String url = "http://appstore.example/ams/" + api + "?"
				+ "l=" + PsDeviceInfo.getLanguage(mContext)
				+ "&pn=" + mPackageName
				+ "&vc=" + mVersionCode
				+ "&dp=" + mDownloadUpdate
				+ "&pa=" + AppSession.getPa()
				+ "&ty=2";
		Log.d("AmsDebug", "url:"+url);
		// Failure counts cycle through 0..2. failNo 4 gives 1 and appends dar=2, while failNo 3
		// gives 0 and appends nothing.
		int downloadRetryNo = mFailNo % 3;
		if(downloadRetryNo > 0){
			url = url + "&dar="+ (downloadRetryNo+1);
		}
		return url;
	}

	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static class GetAppDownLoadUrlResponse implements AmsResponse,
			IGetAppDownLoadUrlResponse {

		/**
		 * -1 means not parsed yet; getIsSuccess is false both before parsing and after a failed
		 * parse.
		 */
		private int mResultCode = -1;
		private String mDownLoadUrl = "";
		private String mPayBody = "";
		private String iconAddr = "";
		private String appName = "";
		private String appSize = "";
		private String appVersionName = "";
		private String fState = "";
		private String hState = "";
		private String lState = "";
		private String vState = "";
		/**
		 * Unlike the other strings, price and developerName stay null when the reply omits them.
		 */
		private String price;
		private String developerName;

		public boolean getIsSuccess() {
			return mResultCode == 1;
		}


		public int getResultCode() {
			return mResultCode;
		}


		public void setResultCode(int mResultCode) {
			this.mResultCode = mResultCode;
		}


		public String getmDownLoadUrl() {
			return mDownLoadUrl;
		}

		@Override
		public String getIconAddr() {
			return iconAddr;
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
		public String getAppVersionName() {
			return appVersionName;
		}


		@Override
		public String getfState() {
			return fState;
		}


		@Override
		public String gethState() {
			return hState;
		}


		@Override
		public String getlState() {
			return lState;
		}


		@Override
		public String getvState() {
			return vState;
		}


		@Override
		public String getPrice() {
			return this.price;
		}


		@Override
		public String getDeveloperName() {
			return this.developerName;
		}


		@Override
		public String getDownLoadUrl() {
			return mDownLoadUrl;

		}

		@Override
		public String getPayBody() {
			return mPayBody;
		}

		/**
		 * "downurl" takes precedence over "body", and a reply with neither sets code 0. The detail
		 * fields are filled only on the downurl path, each one only if its key is present.
		 */
		public void parseFrom(byte[] jsonData) {
			if (jsonData == null || jsonData.length == 0) {
				mResultCode = 0;
				return;
			}
			String sDownLoad = new String(jsonData);
			Log.d("response",
					"GetAppDownLoadUrlResponse.JsonData=" + sDownLoad );
			try {
				JSONObject jDownLoad = new JSONObject(sDownLoad);

				if (jDownLoad.has("downurl")) {
					// Trimmed, so surrounding whitespace from the server does not end up in the
					// URL.
					mDownLoadUrl = jDownLoad.getString("downurl").trim();
					if(jDownLoad.has("icon_addr")) {
						iconAddr = jDownLoad.getString("icon_addr");
					}
					if(jDownLoad.has("app_name")) {
						appName = jDownLoad.getString("app_name");
					}
					if(jDownLoad.has("app_size")) {
						appSize = jDownLoad.getString("app_size");
					}
					if(jDownLoad.has("app_versionname")) {
						appVersionName = jDownLoad.getString("app_versionname");
					}
					if(jDownLoad.has("fState")) {
						fState = jDownLoad.getString("fState");
					}
					if(jDownLoad.has("hState")) {
						hState = jDownLoad.getString("hState");
					}
					if(jDownLoad.has("vState")) {
						vState = jDownLoad.getString("vState");
					}
					if(jDownLoad.has("lState")) {
						lState = jDownLoad.getString("lState");
					}
					if(jDownLoad.has("price")){
						price = jDownLoad.getString("price");
					}
					if(jDownLoad.has("developerName")){
						developerName = jDownLoad.getString("developerName");
					}
					mResultCode = 1;
				} else if (jDownLoad.has("body")) {
					mPayBody = jDownLoad.getString("body");
					mResultCode = 1;
				} else {
					mResultCode = 0;
				}
			} catch (JSONException e) {
				// A malformed reply keeps any fields set before the exception but reports failure.
				mResultCode = 0;
			}
		}
	}
}
