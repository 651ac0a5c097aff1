/*
 * Receives push callbacks and turns each one into a launch of MainActivity carrying a push action
 * code. A successful bind forwards the user id. A data message whose status is the new-order code
 * is parsed into an OrderModel, stored through DBManager, and then followed by a refresh launch. A
 * notification tap opens the main screen. Failed binds and other messages are only logged.
 */
package com.ixsalor.fcwb.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.db.DBManager;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.ui.activity.MainActivity;

/**
 * 百度推送的回调：绑定结果、透传消息（新订单存入数据库）、通知栏点击，都交给MainActivity处理
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = LogUtil.makeLogTag(MyPushMessageReceiver.class);

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                       String requestId) {
        LogUtil.i(TAG, "#! onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId);
        // errorCode 0 means success. On any other code nothing is launched, so the user id never
        // reaches MainActivity.
        if (errorCode == 0) {
            Intent intent = mainIntent(context, PushAction.ON_BIND);
            intent.putExtra(PushAction.USER_ID, userId);
            context.startActivity(intent);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        LogUtil.i(TAG, "#! onMessage message=" + message + " customContent=" + customContentString);
        JSONObject obj = JSON.parseObject(message);
        // The null check covers a message that parses to nothing. getIntValue reads a missing
        // status as 0, so a message without a status only passes if the new-order code is 0.
        if (obj != null && obj.getIntValue(PushAction.STATUS) == PushAction.NEW_ORDER) {
            OrderModel order = obj.getObject(PushAction.ORDER, OrderModel.class);
            // The order is stored before the refresh launch, so MainActivity finds it in the
            // database when it reloads.
            DBManager.getInstance(context).addOrder(order);
            LogUtil.i(TAG, "#! onMessage new order ----> " + order.getOrder_id());
            context.startActivity(mainIntent(context, PushAction.ON_REFRESH));
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description,
                                      String customContentString) {
        LogUtil.i(TAG, "#! onNotificationClicked title=" + title + " description=" + description
                + " customContent=" + customContentString);
        context.startActivity(mainIntent(context, PushAction.NOTIFICATION_ENTER));
    }

    private Intent mainIntent(Context context, int pushAction) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the receiver's context is not an activity. The action code
        // extra lets MainActivity tell the launch reasons apart.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PushAction.PUSH_ACTION, pushAction);
        return intent;
    }
}
