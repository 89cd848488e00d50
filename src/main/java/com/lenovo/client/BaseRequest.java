/*
 * Turns an AmsRequest into a Volley JsonObjectRequest. For mode 1 it sends the parsed post body,
 * and for other modes the body is null. Every response or error is routed to the ResponCallback
 * that the subclass returns from getResponCallback. That method is called only when Volley
 * delivers a result, not when the request is built. Each outgoing request carries a Cookie header
 * built from the session's current client id.
 */
package com.lenovo.client;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类，默认实现了Volly框架的网络请求，并进行了封装
 *
 *
 */
public abstract class BaseRequest {
    protected AmsRequest mRequest;
     protected ResponCallback responCallback;

    public BaseRequest(AmsRequest request){
        this.mRequest = request;
    }
//    封装的volly请求接口
    public JsonObjectRequest createVolleyRequest(){
        JsonObjectRequest jsonObjectRequest = null;
        try {
        	// A null request yields a null Volley request, which callers must check before
        	// queueing.
        	if(mRequest == null) return null;
            JSONObject pams = null;
            if(1 == mRequest.getHttpMode()){
                  // getPost must return valid JSON text in mode 1, otherwise the JSONException
                  // below makes the method return null.
                  pams = new JSONObject(mRequest.getPost());
                Log.d("AmsDebug", "createVolleyRequest...pams:"+mRequest.getPost());
            }
            //volly平台的请求监听器
             Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                 //请求返回的结果回调
         @Override
         public void onResponse(JSONObject response) {
             //取得相对应的responCallback并传入返回的结果
             getResponCallback().onSuccess(response.toString().getBytes());

         }
         };

            //volly平台的错误监听处理器
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    getResponCallback().onFail(error.getMessage());
                }
            };
            //初始化jsonObjectRequest
            jsonObjectRequest =new JsonObjectRequest(mRequest.getHttpMode(), mRequest.getUrl(), pams, listener, errorListener){
           	    public Map<String, String> getHeaders() throws AuthFailureError { 
                   	Map<String, String> headers = new HashMap<String, String>(); 
                   	// Volley reads headers when it sends the request, so a client id stored after
                   	// creation is still picked up.
                   	headers.put("Cookie", "clientid = "+AppSession.getClientId());
                    Log.d("AmsDebug", "clientid :"+AppSession.getClientId());
                   	return headers; 
                }
           };
        }catch (JSONException e){
            e.printStackTrace();
        }
       // Null when building the request failed with a JSONException.
       return jsonObjectRequest;
    }
    
    protected abstract ResponCallback getResponCallback();

    /**
     * 自定义对返回结果的响应接口
     *
     */
    public interface ResponCallback {

        public void onSuccess(byte[] jsonData);

        public void onFail(String errorMsg);
    }
}
