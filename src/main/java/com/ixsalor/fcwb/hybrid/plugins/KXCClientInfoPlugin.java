/*
 * Cordova plugin that serves web-page calls for device info. execute reads a type string from the
 * first argument and dispatches to one of three handlers: showing a toast, returning the push
 * registration token, or building a request URL from a base and its parameters. Each handler
 * reports through the given CallbackContext, and any exception thrown during dispatch becomes an
 * error callback carrying its message. execute returns true only for the three type strings it
 * recognises.
 */
package com.ixsalor.fcwb.hybrid.plugins;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrarix.utils.LogUtil;
import com.umeng.message.UmengRegistrar;
import com.ixsalor.fcwb.util.ApiTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备的相关信息
 */
public class KXCClientInfoPlugin extends CordovaPlugin {
    private static final String TAG = "KXCClientInfoPlugin";

    /**
     * Notification type names; of these, execute acts only on NOTIFICATION_SHOW_TOAST, matched
     * against the type field of the second argument.
     */
    public static final String NOTIFICATION_INTENT_FINDSHOP = "findShop";
    public static final String NOTIFICATION_JUMP_TO_WB = "jumpToWB";
    public static final String NOTIFICATION_SERVICE_ITEM_CLICK = "serviceItemClick";
    public static final String NOTIFICATION_INTENT_RED_PACKET = "getRedPacket";
    public static final String NOTIFICATION_INTENT_QUERY_VIOLATION = "gotoWeiZhang";// 前往违章查询

    public static final String NOTIFICATION_SHOW_IMGS = "showImages";
    public static final String NOTIFICATION_MAP_NAV = "MapNav";
    public static final String NOTIFICATION_SHARE = "Share";
    /**
     * 拨打电话
     */
    public static final String NOTIFICATION_PHONE_CAL = "PhotoCall";

    private static final String NOTIFICATION_WEBVIEWSETTING = "WebViewSetting";
    /**
     * 商家登录
     */
    public static final String NOTIFICATION_SWB = "swb";

    /**
     * 登录
     */
    public static final String NOTIFICATION_LOGIN = "login";

    private static final String NOTIFICATION_SHOW_TOAST = "ShowHUDInfo";

    private static final String USER_INFO = "UserInfo";

    private static final String VALUE = "value";

    /**
     * 获取设备的信息
     */
    private static final String GETCLIENTINFO = "getClientInfo";

    private static final String DEVICE_TOKEN = "DeviceToken";

    /**
     * 签名
     */
    private static final String SIGN = "Sign";
    private static final String NEEDGPS = "NeedGPS";

    private static final String NOTIFICATION_HIDEREFRESH = "HideRefresh";

    /**
     * GPS
     */
    private static final String GPS = "GPS";
    private static final String ADDRESS = "address";
    private static final String LAT = "lat";
    private static final String LNG = "lng";

    private static final String TYPE = "type";

    /**
     * First-argument type that routes to notification handling; its payload object comes in the
     * second argument.
     */
    private static final String NOTIFICATION = "notification";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        LogUtil.i(TAG, "#! ** KXCClientInfoPlugin  ** args --> " + args.toString());
        // getString throws JSONException if the array has no element 0, and this runs before the
        // try block, so the exception reaches the caller instead of the error callback.
        String type = args.getString(0);  // 方法名称
        if (TextUtils.isEmpty(type)) {
            callbackContext.error("type is null");
            // After reporting the error, defers to the base CordovaPlugin implementation for the
            // return value.
            return super.execute(action, args, callbackContext);
        }

        try {
            if (type.equals(NOTIFICATION)) {
                JSONObject notificationObj = args.getJSONObject(1);
                String notification_type = notificationObj.getString(TYPE);
                if (TextUtils.isEmpty(notification_type)) {
                    callbackContext.error("notification_type is null");
                    return super.execute(action, args, callbackContext);
                }

                LogUtil.i(TAG, "#! notification_type ----> " + notification_type);
                // Other notification types fall through with no callback, yet execute still
                // returns true for them.
                if (notification_type.equals(NOTIFICATION_SHOW_TOAST)) {
                    showToast(notificationObj);
                }
            } else if (type.equals(GETCLIENTINFO)) {
                getClientInfo(args, callbackContext);
            } else if (type.equals(SIGN)) {
                getSignValue(args, callbackContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }

        // Mirrors the dispatch above: an unrecognised type gets no callback and false.
        return type.equals(NOTIFICATION) || type.equals(GETCLIENTINFO) || type.equals(SIGN);
    }


    /**
     * 显示Toast(入参值必须是字符串，否则无效)
     *
     * @param notificationObj -> 包含Toast文案
     * @throws JSONException
     */
    private void showToast(JSONObject notificationObj) throws JSONException {
        // A missing value key throws JSONException into execute's catch; an empty string shows
        // nothing.
        String msg = notificationObj.getString(VALUE);
        if (!TextUtils.isEmpty(msg)) {
            final Activity activity = cordova.getActivity();
            // A Toast must be shown on the UI thread, so the call is posted to the activity rather
            // than made on the thread running the plugin.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 拼接带参数的请求地址（忽略 NeedGPS 参数）
     *
     * @throws JSONException
     */
    private void getSignValue(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Expects args[1] to be a two-element array holding the base URL string, then an object of
        // parameters; e.g. ["Sign", [base, {"a":1,"NeedGPS":true}]] yields a map holding only
        // a="1".
        JSONArray jsonArray = args.getJSONArray(1);
        String baseUrl = jsonArray.getString(0);
        JSONObject paramObj = jsonArray.getJSONObject(1);
        Iterator<String> iterator = paramObj.keys();
        Map<String, String> paramMap = new HashMap<String, String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = paramObj.get(key);
            if (key.equals(NEEDGPS)) {
                continue;
            } else {
                // Every value, including numbers, booleans and nested JSON, is flattened to its
                // toString form.
                paramMap.put(key, value.toString());
            }
        }
        // The built URL string is returned to JavaScript as the success result.
        callbackContext.success(ApiTool.getRequestUrl(baseUrl, paramMap));
    }

    /**
     * 获取友盟token
     *
     * @throws JSONException
     */
    private void getClientInfo(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Only a first element equal to DeviceToken is answered; any other name sends no callback.
        JSONArray jsonArray = args.getJSONArray(1);
        String paramName = jsonArray.getString(0);
        if (paramName.equals(DEVICE_TOKEN)) {
            String device_token = UmengRegistrar.getRegistrationId(cordova.getActivity());
            Map<String, String> map = new HashMap<String, String>();
            // When registration has produced no token, the success result is an empty JSON object
            // rather than an error.
            if (!TextUtils.isEmpty(device_token)) {
                map.put(DEVICE_TOKEN, device_token);
            }
            callbackContext.success(new JSONObject(map));
        }
    }

}
