/*
 * Lazily creates one Volley request queue on first use and adds each request to it. The method is
 * synchronized so that two first calls made at the same time cannot build two queues.
 */
package com.lenovo.client;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class AppNetworkHandler {

    static ImageLoader imageLoader;
    // one queue, and so one set of dispatcher threads, for all requests
    private static RequestQueue newRequestQueue;
   
    public static synchronized void  dealRequest(Context context,JsonObjectRequest jsonObjectRequest){
        if (newRequestQueue == null) {
            // The application context keeps the long-lived queue from holding an Activity.
            newRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        newRequestQueue.add(jsonObjectRequest);
    }
}
