/*
 * Keeps the client id, "pa" value and extra parameter map in one shared static ClientInfo. init
 * first loads them from the "Ams" shared preferences. When no client id is stored, it sends a
 * registration request through the shared Volley queue. A successful reply goes through
 * storeClientId, which writes the values to preferences and to memory, so later starts load them
 * instead of registering again.
 */
package com.lenovo.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSession {
	/**
	 * Volatile so a ClientInfo swap would be seen across threads; the current code only mutates
	 * this one instance.
	 */
	private static volatile ClientInfo sClientInfo = new ClientInfo();

	public static String getClientId(){
		return sClientInfo.getClientId();
	}
	public static String getPa(){
		return sClientInfo.getPa();
	}

	public static void init(final Context context){
		loadClientInfo(context);
		if(getClientId()!=null){
			Log.d("AmsDebug", "loadClientInfo from sp clientid:"+getClientId()+"  pa:"+getPa() );
		}else{
			// Runs asynchronously, so getClientId stays null until the registration reply arrives.
			registClientInfo(context);
		}
	}

	public synchronized static void registClientInfo(final Context context){
		RegistClientInfoRequest clientInfoRequest=new RegistClientInfoRequest(context);
		RegisterRequest request=new RegisterRequest(clientInfoRequest);
		request.setResponCallback(new RegisterRequest.RegisterResponCallback() {
			@Override
			public void onSuccess(RegistClientInfoRequest.RegistClientInfoResponse data) {
				// Persists the registration result; on failure nothing is stored, and the next
				// init registers again.
				storeClientId(context, data.getClientId(), data.getPa(), data.getParamsMap());
			}

			@Override
			public void onFail(String errorMsg) {

			}
		});
		JsonObjectRequest jsonObjectRequest = request.createVolleyRequest();
		AppNetworkHandler.dealRequest(context, jsonObjectRequest);
	}

	/**
	 * Updates memory only; these values are lost on restart because preferences are not touched.
	 */
	public static void storeClientId(String clientId, String pa){
		sClientInfo.setClientId(clientId);
		sClientInfo.setPa(pa);
	}
	/**
	 * paramsMap must be non-null, because iterating over null throws. A map {a=1, b=2} becomes
	 * [{"key":"a","value":"1"},{"key":"b","value":"2"}], which is the format loadClientInfo parses
	 * back.
	 */
	public static void storeClientId(Context context, String clientId, String pa,  Map<String, String> paramsMap){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		int i=0;
		for(java.util.Map.Entry<String, String> entry : paramsMap.entrySet()){
			String key = entry.getKey();
			String value= entry.getValue();
			// The first entry gets no leading comma, so the text stays a valid JSON array; an
			// empty map yields "[]".
			if(i == 0){
				stringBuilder.append("{\"key\":"+JSONObject.quote(key)+",\"value\":"+JSONObject.quote(value)+"}");
			}else{
				stringBuilder.append(",{\"key\":"+JSONObject.quote(key)+",\"value\":"+JSONObject.quote(value)+"}");
			}
			i++;
		}
		stringBuilder.append("]");
		String params = stringBuilder.toString();

		SharedPreferences shared = context.getSharedPreferences("Ams", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putString("ClientId", clientId);
		edit.putString("Pa", pa);
		edit.putString("Params",params);
		// commit writes synchronously before the in-memory copy is updated.
		edit.commit();

		sClientInfo.setClientId(clientId);
		sClientInfo.setPa(pa);
		sClientInfo.setParamsMap(paramsMap);

	}
	/**
	 * Client id and pa are set before Params is parsed, so a corrupt Params still leaves them
	 * loaded while the method returns null and keeps the old map.
	 */
	public static ClientInfo loadClientInfo(Context context){
		SharedPreferences shared = context.getSharedPreferences("Ams", Context.MODE_PRIVATE);
		sClientInfo.setClientId(shared.getString("ClientId", null));
		sClientInfo.setPa(shared.getString("Pa", null));
		Map<String, String> paramsMap = new HashMap<String, String>();
		String params =  shared.getString("Params", null);
		if(params !=null){
			JSONArray jsArray;
			try {
				jsArray = new JSONArray(params);
				if(jsArray.length()!=0){
					for(int i=0;i<jsArray.length();i++){
						JSONObject jsnew=jsArray.getJSONObject(i);
						// Objects without "key" are skipped. An object that has "key" but lacks
						// "value" throws and aborts the whole load.
						if(jsnew.has("key")){
							String value=jsnew.getString("key");
							String value2=jsnew.getString("value");
							Log.d("AmsParams","load key value "+value+":"+value2);
							paramsMap.put(value, value2);
						}
					}
				}
			} catch (JSONException e) {
				return null;
			}

		}
		sClientInfo.setParamsMap(paramsMap);
		return sClientInfo;
	}


	static final class ClientInfo implements Serializable {

		private String clientId=null;
		private String pa=null;
		private String error=null;
		/**寄存除clientId、Pa外其他需要往AMS发AMS传的参数*/
		private Map<String,String> paramsMap = new HashMap<String, String>();

		/**
		 * Default used when the parameter map has no "featureMaxSize" entry.
		 */
		private int featureMaxSize=68;

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}
		public int getFeatureMaxSize() {
			// A stored "featureMaxSize" overwrites the field on each call, so the last value read
			// persists even if the map later changes.
			if(paramsMap.containsKey("featureMaxSize")){
				featureMaxSize=Integer.parseInt(paramsMap.get("featureMaxSize"));
			}
			return featureMaxSize;
		}

		public String getPa() {
			return pa;
		}

		public void setPa(String pa) {
			this.pa = pa;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public Map<String, String> getParamsMap() {
			return paramsMap;
		}

		public void setParamsMap(Map<String, String> paramsMap) {
			this.paramsMap = paramsMap;
		}

		@Override
		public String toString() {
			return "ClientInfo{" +
					"clientId='" + clientId + '\'' +
					", pa='" + pa + '\'' +
					", error='" + error + '\'' +
					", paramsMap=" + paramsMap +
					", featureMaxSize=" + featureMaxSize +
					'}';
		}

		private static final long serialVersionUID = -238155975566085485L;

	}
}
