// Stand-in for the Umeng push SDK's agent; it lets the app's code run without the vendor's jar.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * enable registers this install: it makes a device token once, keeps it in this stand-in's own
 * preferences, and hands it to the callback on the main looper.
 */
public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** Holds no state of its own beyond the context, so a fresh agent per call is the same agent. */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context.getApplicationContext());
    }

    public void enable(final IUmengRegisterCallback callback) {
        String token = UmengRegistrar.getRegistrationId(context);
        if (token.length() == 0) {
            // Random local token here, unlike Umeng, whose device token comes from its servers.
            token = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences sp = context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE);
            sp.edit().putString(UmengRegistrar.KEY_DEVICE_TOKEN, token).commit();
        }
        final String registrationId = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registrationId);
            }
        });
    }
}
