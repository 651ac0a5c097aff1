// Stand-in for the Umeng push SDK's registrar; it lets the app's code run without the vendor's jar.
package com.umeng.message;

import android.content.Context;

/**
 * The device token PushAgent.enable made for this install, or "" before it has registered.
 */
public class UmengRegistrar {

    static final String PREFS = "umeng_message";
    static final String KEY_DEVICE_TOKEN = "device_token";

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_TOKEN, "");
    }
}
