package com.lenovo.client;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class AppNetworkHandler {

    static ImageLoader imageLoader;
   
    public static void  dealRequest(Context context,JsonObjectRequest jsonObjectRequest){
        RequestQueue newRequestQueue = Volley.newRequestQueue(context);
        newRequestQueue.add(jsonObjectRequest);
    }
}
