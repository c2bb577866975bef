package com.dalvofen.domanager.support.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalvofen.domanager.support.util.GlobalContext;

/**
 * Holds the app's two Volley request queues. The first call (GlobalContext) creates them; later
 * calls pass null and get the same instance.
 */
public class MyVolley {

    static MyVolley instance = null;

    RequestQueue mRequestQueue;
    RequestQueue mRequestQueue2;

    MyVolley(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mRequestQueue2 = Volley.newRequestQueue(context);
    }

    public static synchronized MyVolley getInstance(Context context) {
        if (instance == null) {
            instance = new MyVolley(context != null ? context.getApplicationContext() : GlobalContext.getInstance());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public RequestQueue getmRequestQueue2() {
        return mRequestQueue2;
    }
}
