// Stand-in for the Baidu push SDK's notification builder; it lets the app's code run without the vendor's jar.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Takes the layout, view ids and notification settings it is given; this stand-in shows no notification.
 */
public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }
}
