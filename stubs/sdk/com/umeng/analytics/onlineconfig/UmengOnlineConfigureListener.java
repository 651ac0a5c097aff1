// Stand-in for the Umeng analytics SDK's online-config listener; it lets the app's code run without the vendor's jar.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}
