// Stand-in for the Umeng analytics SDK's agent; it lets the app's code run without the vendor's jar.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/**
 * There is no analytics or online-config service: no online values ever arrive, so the listener
 * is never called, and every config parameter is "".
 */
public class MobclickAgent {

    public static void onKillProcess(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
