/*
 * Builds the client-registration request for the app store server and reads its reply. getUrl
 * gives the register endpoint with the device language as the l parameter. getPost writes a JSON
 * body by string concatenation from PsDeviceInfo values, telephony and display data, and fixed
 * client values. getHttpMode and getPriority hand fixed settings to the request runner. The nested
 * response class parses the reply bytes into a client id, a pa string, a key-value map and a
 * success flag.
 */
package com.lenovo.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistClientInfoRequest implements AmsRequest {
    private Context mContext;
    /**
     * Shared buffer that getDpi and getDensity fill. getPost reads widthPixels and heightPixels
     * right after calling getDpi, so the resolution fields depend on that call order.
     */
    private DisplayMetrics metric = new DisplayMetrics();
    private TelephonyManager tm;


    public RegistClientInfoRequest(Context mContext) {
        this.mContext = mContext;
        // Fetched once here; getPost uses it for the line number and the SIM operator.
        tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getUrl() {

        String antValue = "api/register";
        // A language of "en-US" gives a URL ending "api/register?l=en-US".
        String language = PsDeviceInfo.getLanguage(mContext);
        StringBuilder sb = new StringBuilder();
        sb.append("http://ams.appstore.example/ams/");
        sb.append(antValue);
        sb.append("?l=");
        sb.append(language);

        return sb.toString();
    }

    @Override
    public String getPost() {
        StringBuilder sQueryData = new StringBuilder();
        try {
            // Each value is placed in double quotes. Most pass through URLEncoder, which also
            // turns any double quote into %22. osVersion and sdkVersion are inserted without
            // encoding.
            sQueryData.append("{\"channel\":\""+URLEncoder.encode("88888", "UTF-8")+"\"");
            sQueryData.append(",\"deviceBrand\":\""+ PsDeviceInfo.getDeviceBrand(mContext)+"\"");
            sQueryData.append(",\"deviceId\":\""+URLEncoder.encode(PsDeviceInfo.getDeviceId(mContext), "UTF-8")+"\"");
            sQueryData.append(",\"deviceIdType\":\""+"imei"+"\"");
            sQueryData.append(",\"deviceManufacturer\":\""+PsDeviceInfo.getDeviceVendor(mContext)+"\"");
            sQueryData.append(",\"deviceModel\":\""+getDeviceModel()+"\"");
            // getDpi fills metric here, and the next two lines read width and height from it.
            sQueryData.append(",\"dpi\":\""+URLEncoder.encode(String.valueOf(getDpi()), "UTF-8")+"\"");
            sQueryData.append(",\"horizontalResolution\":\""+URLEncoder.encode(String.valueOf(metric.widthPixels), "UTF-8")+"\"");
            sQueryData.append(",\"verticalResolution\":\""+URLEncoder.encode(String.valueOf(metric.heightPixels), "UTF-8")+"\"");
            sQueryData.append(",\"lang\":\""+URLEncoder.encode(PsDeviceInfo.getLanguage(mContext), "UTF-8")+"\"");
            sQueryData.append(",\"latitude\":\""+""+"\"");
            sQueryData.append(",\"longitude\":\""+""+"\"");
            sQueryData.append(",\"os\":\""+"android"+ "\"");
            sQueryData.append(",\"osVersion\":\""+PsDeviceInfo.getOsVersion(mContext)+"\"");
            sQueryData.append(",\"sdkVersion\":\""+PsDeviceInfo.getOsSdkVersion(mContext)+"\"");
            sQueryData.append(",\"clientVersion\":\""+"6.1.0.77"+"\"");
            sQueryData.append(",\"packageName\":\""+ "android:com.lenovo.tv.appstore-6.1.0.77" + "\"");
            // A null or empty line number or SIM operator is sent as "".
            sQueryData.append(",\"phoneNumber1\":\""+URLEncoder.encode(TextUtils.isEmpty(tm.getLine1Number()) ? "" : tm.getLine1Number(), "UTF-8")+"\"");
            sQueryData.append(",\"phoneNumber2\":\""+""+"\"");
            sQueryData.append(",\"simoperator1\":\""+URLEncoder.encode(TextUtils.isEmpty(tm.getSimOperator()) ? "" : tm.getSimOperator(), "UTF-8")+"\"");
            sQueryData.append(",\"simoperator2\":\""+""+"\"");
            sQueryData.append(",\"st\":\""+URLEncoder.encode(TextUtils.isEmpty(getSt()) ? "" : getSt(), "UTF-8")+"\"");
            // The one-argument URLEncoder.encode uses the platform default charset rather than
            // naming UTF-8.
            sQueryData.append(",\"cpu\":\""+URLEncoder.encode(PsDeviceInfo.getShortCpuType(mContext)) + "\"");
            sQueryData.append(",\"od\":\""+URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT), "UTF-8") + "\"");
            sQueryData.append(",\"density\":\""+URLEncoder.encode(String.valueOf(getDensity()) , "UTF-8") + "\"");
            sQueryData.append(",\"fsp\":\""+"1"+"\"");
            sQueryData.append("}");
        } catch (UnsupportedEncodingException e) {
        }
        Log.d("zz","RegistClientInfoRequest PostString : "+ sQueryData.toString());
        return sQueryData.toString();
    }

    @Override
    public int getHttpMode() {
        return 1;
    }

    @Override
    public String getPriority() {
        return "high";
    }
    public static String getDeviceModel() {
        String model = null;
        try {
            // Keeps the text after the last space, so "Tab A 10" gives "10". With no space
            // lastIndexOf returns -1, the start becomes 0 and the whole model is kept.
            int startIndex = Build.MODEL.lastIndexOf(" ") + 1;
            model = URLEncoder.encode(Build.MODEL.substring(startIndex), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            model = Build.MANUFACTURER;

        }
        return model;
    }
    public int getDpi() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display dp = wm.getDefaultDisplay();
        dp.getMetrics(metric);
        return metric.densityDpi;
    }
    public float getDensity() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display dp = wm.getDefaultDisplay();
        dp.getMetrics(metric);
        return metric.density;
    }
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name returns ""; lookup exceptions are logged and "" is
            // kept.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public String getSt() {
        return "";
    }


    public static final class RegistClientInfoResponse implements AmsResponse {

        /**
         * Starts empty and is filled by parseFrom; setParamsMap swaps in a different map.
         */
        private HashMap<String, String> paramsMap = new HashMap<String, String>();

        private String pa;

        private String clientId;

        private String error;

        private boolean mIsSuccess = false;

        public RegistClientInfoResponse() {

        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getPa() {
            return pa;
        }

        public String getClientId() {
            return clientId;
        }

        public String getError() {
            return error;
        }

        public HashMap<String, String> getParamsMap() {
            return paramsMap;
        }

        public void setParamsMap(HashMap<String, String> paramsMap) {
            this.paramsMap = paramsMap;
        }

        @Override
        public void parseFrom(byte[] bs) {
            // A null or empty reply marks failure without parsing.
            if (bs == null || bs.length == 0) {
                mIsSuccess = false;
                return;
            }

            // Decoded with the platform default charset.
            String sClientMes = new String(bs);
            Log.i("response", "RegistClientInfoResponse.JsonData=" + sClientMes);
            try {
                JSONObject jsonObject = new JSONObject(sClientMes);
                // clientid, pa and params are read only when "clientid" is present. Spaces in pa
                // become %20. A missing "pa" throws JSONException, which the catch below turns
                // into failure.
                if (jsonObject.has("clientid")) {
                    clientId = jsonObject.getString("clientid") ;
                    pa = jsonObject.getString("pa").replace(" ", "%20");
                    if (jsonObject.has("params")) {
                        JSONArray jsArray = jsonObject.getJSONArray("params");
                        if(jsArray.length() != 0) {
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject paramObj = jsArray.getJSONObject(i);
                                // Entries without "key" are skipped. An entry with a key but no
                                // "value" throws, failing the whole parse, though entries already
                                // added stay in the map.
                                if (paramObj.has("key")) {
                                    String key = paramObj.getString("key");
                                    String value = paramObj.getString("value");
                                    paramsMap.put(key, value);
                                }
                            }
                        }
                    }
                }
                // Success depends only on "error" being absent, so a reply with neither clientid
                // nor error counts as success with clientId left null.
                if (jsonObject.has("error")) {
                    error = jsonObject.getString("error");
                    mIsSuccess = false;
                } else {
                    mIsSuccess = true;
                }
            } catch (JSONException localJSONException) {
                // Any JSON error marks failure, even if some fields were already set above.
                mIsSuccess = false;
            }
        }
    }
}
