/*
 * Lazily created single holder of one Volley RequestQueue. init builds it on the first call, and
 * later calls return that same instance and ignore their context. addRequest enqueues onto the
 * shared queue.
 */
package com.ixsalor.fcwb.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 网络请求
 */
public class MVolley {
    private static MVolley mVolley = null;
    private RequestQueue mRequestQueue;

    private MVolley(Context applicationContext) {
        mRequestQueue = Volley.newRequestQueue(applicationContext);
    }

    public static MVolley init(Context applicationContext) {
        if (mVolley == null) {
            mVolley = new MVolley(applicationContext);
        }
        return mVolley;
    }

    public void addRequest(Request<?> request) {
        mRequestQueue.add(request);
    }
}
