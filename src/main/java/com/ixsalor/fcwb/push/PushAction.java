/*
 * Constants for push callbacks, plus a lookup that turns a callback code, given as a decimal
 * string, into a Chinese description.
 */
package com.ixsalor.fcwb.push;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PushAction {

    public static final String PUSH_ACTION = "PUSH_ACTION";
    public static final String STATUS = "status";
    public static final String CUSTOM_CONTENT = "custom_content";
    // info
    public static final int NEW_ORDER = 1;    // 新订单
    public final static String ORDER = "ORDER";

    // 推送
    public final static String USER_ID = "USER_ID";

    public static final int ON_BIND = 0;            // 百度TOKEN绑定回调
    public static final int ON_MESSAGE = 1;      // 透传消息回调
    public static final int NOTIFICATION_ENTER = 2;    //点击通知栏通知进入APP
    public static final int ON_REFRESH = 3;           // Activity在栈顶，刷新数据

    private static final String UNKNOWN_ACTION = "未知操作";

    /**
     * Keys are the int codes concatenated with an empty string, so "2" matches but "02" or " 2"
     * does not.
     */
    private static Map<String, String> pushCodes = new HashMap<>();

    static {
        pushCodes.put(ON_BIND + "", "百度TOKEN绑定回调");
        pushCodes.put(ON_MESSAGE + "", "透传消息回调");
        pushCodes.put(NOTIFICATION_ENTER + "", "点击通知栏通知进入APP");
        pushCodes.put(ON_REFRESH + "", "Activity在栈顶，刷新数据");
    }

    /**
     * Empty or null input and codes absent from the map both yield UNKNOWN_ACTION; e.g. "3"
     * returns the ON_REFRESH description and "9" returns UNKNOWN_ACTION.
     */
    public static String getActionType(String customContent) {
        return TextUtils.isEmpty(customContent) ? UNKNOWN_ACTION
                : pushCodes.containsKey(customContent) ? pushCodes.get(customContent) : UNKNOWN_ACTION;
    }
}
