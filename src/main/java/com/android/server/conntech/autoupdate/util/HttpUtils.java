/*
 * Runs a two-step update query over HTTP. First, a GET carrying app and device parameters returns
 * a JSON reply whose RES field tells whether an update exists; on SUCCESS, the reply's DownloadURL
 * is fetched and that body is parsed as JSON. getJSONObj drives the chain: it stores the endpoint
 * in the shared static E2EURL, which parseInit reads, so the store must come first and concurrent
 * callers share that field. parseInit builds the parameter map, sendGetRequest encodes it into the
 * URL, parseUpdateMenu turns the reply into an UpdateModel, and HTTPGET fetches the follow-up
 * document. Failures surface as null; only sendGetRequest throws, and parseInit catches that.
 */
package com.android.server.conntech.autoupdate.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.server.conntech.autoupdate.UpdateModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtils {
	
	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private HttpUtils() {}

	public static final String REQ_KEY_APPKEY = "AppKey";

	public static final String REQ_KEY_APPVERCODE = "AppVerCode";

	public static final String REQ_KEY_APPVERNAME = "AppVerName";

	public static final String REQ_KEY_CHANNELKEY = "ChannelKey";
	
	public static final String REQ_KEY_RESOLUTION = "Resolution";

	public static final String REQ_KEY_DEVID = "DevID";

	public static final String REQ_KEY_OSTYPE = "OSType";

	public static final String REQ_KEY_OSVER = "OSVer";

	public static final String REQ_KEY_LANG = "OSType";

	public static final String REQ_KEY_COUNT = "Count";

	public static final String REQ_KEY_DMODEL = "DModel";

	public static final String REQ_KEY_MFR = "Mfr";
	
	public static final String REQ_KEY_REQTYPE = "ReqType";
	
	public static final String REQ_KEY_SDKVER = "SDKVer";
	
	public static final String REQ_VALUE_OSTYPE = "Windows";
	
	public static final String REQ_VALUE_SDKVER = "0";
	
	public static final String REQ_VALUE_REQTYPE = "WindowsPC";
	
	public static final String REQ_VALUE_DEVID = "000000000000000";
	
	/**
	 * Read from the build at class load; parseInit only logs it and sends a channel only when its
	 * caller supplies one.
	 */
	public static final String REQ_VALUE_CHANNELKEY = Build.DEVICE;//渠道ID
	
	public static String REQ_VALUE_APPKEY = "YOUR_APP_KEY";

	public static final String REQ_VALUE_APPVERCODE = "1";

	public static final String REQ_VALUE_APPVERNAME = "tv.ismar.daiup";

	public static final String REQ_VALUE_RESOLUTION = "320x480";

	public static final String REQ_VALUE_OSVER = "Windows XP";

	public static final String REQ_VALUE_LANG = "zh";

	public static final String REQ_VALUE_COUNT = "zh";

	public static final String REQ_VALUE_DMODEL = "Lenovo TV";

	public static final String REQ_VALUE_MFR = "Lenovo";

	/**
	 * Charset handed to URLEncoder in sendGetRequest, so each non-ASCII query character is
	 * percent-encoded from its ISO-8859-1 bytes.
	 */
	public static final String REQ_DECODE_TYPE = "ISO8859-1";

	/**
	 * Not final: every getJSONObj call overwrites it, so a direct parseInit call uses the URL from
	 * the last getJSONObj, or this default if none ran.
	 */
	public static String E2EURL = "http://susapi.example/adpserver/GetVIByAKFWPC"; // 获得更新XML结果的地址

	/**
	 * 查询更新信息，并下载其中下载地址所指向的JSON
	 */
	public static JSONObject getJSONObj(String url, String appKeyValue) {
		// A null channel makes parseInit leave ChannelKey out of the query.
		return getJSONObj(url, appKeyValue, null);
	}

	public static JSONObject getJSONObj(String url, String appKeyValue, String channelValue) {
		// Must happen before parseInit, which takes the endpoint from this static field rather
		// than from a parameter.
		E2EURL = url;
		JSONObject jsonObj = null;
		try {
			String result = parseInit(appKeyValue, channelValue);
			// parseInit gives null on a non-200 status or any exception, and may give an empty
			// string for an empty body; both end here.
			if(TextUtils.isEmpty(result)){
				Log.e("tao","parseInit is null ...return....");
				return jsonObj;
			}
			// Null unless the reply parses and its RES is SUCCESS.
			UpdateModel updateModel = parseUpdateMenu(result);
			if(updateModel == null){
				Log.e("tao","parseUpdateMenu is null ...return....");
				return jsonObj;
			}
			
			String url2 = updateModel.downUrl;
			// An empty DownloadURL was stored as null, so no second request is made; HTTPGET also
			// returns null if the request throws.
			String jsonStr = TextUtils.isEmpty(url2) ? null : HTTPGET(url2);
			Log.i("tao","url is " + url2);
			Log.i("tao", "jsonStr is " + jsonStr);
			if(jsonStr == null){
				Log.e("tao","no update json ...return....");
				return jsonObj;
			}
			// A body that is not JSON object text throws here, and the catch below leaves the
			// result null.
			jsonObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * The status code is not checked, so any response body is returned and left to the caller's
	 * JSON parse to reject.
	 */
	private static String HTTPGET(String url) {

		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			return EntityUtils.toString(entity, "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after the body has been fully read into the returned String, so closing the
			// client does not cut the result short.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 获得更新XML的结果
	 * <p>
	 *
	 * @return 成功时，则返回XML结果，否则返回NULL;
	 */
	public static String parseInit(String appKeyValue, String channelValue) {
		Log.d("tao","parseInit...");
		Log.d("tao","REQ_VALUE_CHANNELKEY..."+REQ_VALUE_CHANNELKEY);
		String result = null;
		// A HashMap, so the order of parameters in the final URL is unspecified.
		Map<String, String> params = new HashMap<String, String>();
		params.put(REQ_KEY_SDKVER, REQ_VALUE_SDKVER);
		
		params.put(REQ_KEY_REQTYPE, REQ_VALUE_REQTYPE);
		params.put(REQ_KEY_APPKEY,appKeyValue);
		
		// Version code and name go out as literals here, not as the REQ_VALUE_APPVERCODE or
		// REQ_VALUE_APPVERNAME constants.
		params.put(REQ_KEY_APPVERCODE, "0");
		params.put(REQ_KEY_APPVERNAME, "yidian");
		// An empty or null channel omits the key altogether instead of sending an empty value.
		if (!TextUtils.isEmpty(channelValue)) {
			params.put(REQ_KEY_CHANNELKEY, channelValue);
		}
		params.put(REQ_KEY_RESOLUTION, REQ_VALUE_RESOLUTION);
		// The device identifier is the hardware serial, not REQ_VALUE_DEVID.
		params.put(REQ_KEY_DEVID, Build.SERIAL);
		
		params.put(REQ_KEY_OSTYPE, REQ_VALUE_OSTYPE);
		params.put(REQ_KEY_OSVER, REQ_VALUE_OSVER);
		params.put(REQ_KEY_LANG, REQ_VALUE_LANG);
		params.put(REQ_KEY_COUNT, REQ_VALUE_COUNT);
		params.put(REQ_KEY_DMODEL, REQ_VALUE_DMODEL);
		params.put(REQ_KEY_MFR, REQ_VALUE_MFR);

		try {
			result = sendGetRequest(E2EURL, params, REQ_DECODE_TYPE);
			if (null != result && !TextUtils.isEmpty(result)) {
				Log.i("tao",result);
			} else {
				Log.e("tao", "get xml error...");
			}
		} catch (Exception ex) {
			Log.e("tao", ex.toString());
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * get请求HTTP服务器
	 * <p>
	 * @throws Exception
	 */
	public static String sendGetRequest(String path,
			Map<String, String> params, String enc) throws Exception {
		StringBuilder sb = new StringBuilder(path);
		sb.append('?');
		// ?method=save&title=435345&timelength=89
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), enc)).append(
							'&');
		}
		// With an empty map this removes the '?' itself, leaving the bare path.
		sb.deleteCharAt(sb.length() - 1); // remove last '&'
		Log.i("tao","url is " + sb.toString());
		URL url = new URL(sb.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// The 5 * 1000 = 5000 ms limit covers connecting only; no read timeout is set here.
		conn.setConnectTimeout(5 * 1000);
		// This call sends the request and blocks until the status line arrives.
		int responseCode = conn.getResponseCode();
		Log.i("tao","responseCode" + responseCode);
		String responseInfo = null;

		// Any status other than 200 returns null, even when the server sent a body.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inStream = conn.getInputStream();
			responseInfo = new String(StreamUtils.readStream(inStream));
			inStream.close();
		}

		conn.disconnect();
		return responseInfo;
	}

	/**
	 * 解析得到的XML
	 * @param strJson
	 * @return
	 */
	public static UpdateModel parseUpdateMenu(String strJson) {
		// A null reply yields a null model.
		if(strJson == null){
			Log.e("tao","parseUpdateMenu strJson parms is null ...return....");
			return null;
		}
		UpdateModel model = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			// A missing RES throws, which the catch turns into a null model.
			String res = jsonObject.getString("RES");
			if ("SUCCESS".equals(res)) {
				// The model exists before any field is read, so if a later key is missing,
				// getString throws and the caller gets a model with only the earlier fields set.
				model = new UpdateModel();
				String jsonObjectStr = jsonObject.getString("ChannelKey");
				// Each field follows the same rule: an empty string becomes null, otherwise the
				// value is URL-decoded; for example "a%20b+c" becomes "a b c".
				model.channelKey = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("VerCode");
				model.verCode = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("VerName");
				model.verName = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("DownloadURL");
				model.downUrl = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("Size");
				model.size = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("UpdateDesc");
				model.updateDec = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("FileName");
				model.fileName = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("CustKey");
				model.custKey = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
				jsonObjectStr = jsonObject.getString("ForceUpdate");
				model.forceUpdate = (jsonObjectStr != null && jsonObjectStr.length()>0) ? URLDecoder.decode(jsonObjectStr) : null;
			} else if ("LATESTVERSION".equals(res)) {
				Log.d("tao","now is lasted version...");
			} else if ("NOTFOUND".equals(res)) {
				Log.w("tao","get nothing from server ...");
			} else if ("EXCEPTION".equals(res)) {
				Log.e("tao","get from server exception...");
			} else {
				Log.d("tao","unkonwn ....");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Reads the whole body through the default-charset reader; on any failure it returns whatever
	 * was read so far, which may be "".
	 */
	public static String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();

			// 将返回的输入流转换成字符串
			buffer = new BufferedReader(new InputStreamReader(urlConn
					.getInputStream()));

			// readLine strips line terminators, so a body "a\nb" comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

}
