/*
 * Wraps an AmsRequest in BaseRequest and turns its raw byte callbacks into parsed download-URL
 * results for one registered listener.
 */
package com.lenovo.client;

import android.content.Context;
import android.util.Log;

public class AppDownLoadUrlRequest extends BaseRequest {

	private AppDownLoadUrlResponCallback mResponCallback;

	public AppDownLoadUrlRequest(AmsRequest request) {
		super(request);
	}

	@Override
	protected ResponCallback getResponCallback() {
		// Both paths call mResponCallback directly, so registerCallback must come before a reply
		// arrives; on success the bytes are first parsed into a fresh GetAppDownLoadUrlResponse.
		ResponCallback callback = new ResponCallback(){

			@Override
			public void onSuccess(byte[] response) {
				GetAppDownLoadUrlRequest.GetAppDownLoadUrlResponse reponse = new GetAppDownLoadUrlRequest.GetAppDownLoadUrlResponse();
				reponse.parseFrom(response);
				mResponCallback.onSuccess(reponse);
			}

			@Override
			public void onFail(String msg) {
				Log.d("dev01","  error :"+msg);
				mResponCallback.onFail(msg);
			}
		};
		return callback;
	}


	/**
	 * Replaces any earlier listener; only the latest one receives results.
	 */
	public void registerCallback(AppDownLoadUrlResponCallback callback) {
		mResponCallback = callback;

	}

	public static GetAppDownLoadUrlRequest obtinDefaultRequest(Context mContext, String packageName, String versionCode) throws LeException {
		GetAppDownLoadUrlRequest request = new GetAppDownLoadUrlRequest(mContext);
		request.setData(packageName, versionCode, true, 0);
		return request;
	}

	public interface AppDownLoadUrlResponCallback{
		public void onSuccess(IGetAppDownLoadUrlResponse response);
		public void onFail(String msg);
	}
}
