/*
 * Shows the about screen with the app version, then, for a logged-in user, loads the store record
 * from the server. A long press on the app icon opens SelectPointActivity with that record. The
 * point it returns to onActivityResult is posted back to the server, and on success the cached
 * record's coordinates are updated. Network calls go through the shared Volley queue, and the
 * fields storeModel, lat, lng and isModifying carry state between these steps.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrarix.utils.CommonUtil;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.model.StoreModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private final static String TAG = LogUtil.makeLogTag(AboutUsActivity.class);
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvVersion;
    private RelativeLayout layoutBack;
    private ImageView ivApp;

    /**
     * findViews must run before bindEvent, which attaches listeners to the views it looks up;
     * getStoreInfo runs last and returns at once, with its result arriving later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initialization();
        findViews();
        bindEvent();
        getStoreInfo();
    }

    @Override
    public void initialization() {
        super.initialization();
    }

    @Override
    public void findViews() {
        super.findViews();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_about);

        String versionName = CommonUtil.getVersionName(mContext);
        tvVersion = (TextView) findViewById(R.id.tv_version);

        // With no version name, the text view keeps whatever text its layout sets.
        if (!TextUtils.isEmpty(versionName)) {
            tvVersion.setText("老板通 " + versionName);
        }
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        ivApp = (ImageView) findViewById(R.id.iv_app);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        ivBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

        // 长按图标进入选点页面，修改店铺位置
        ivApp.setOnLongClickListener(new View.OnLongClickListener() {
            // Does nothing until getStoreInfo has filled storeModel; request code 112 is the one
            // onActivityResult checks. Returning false leaves the long press unconsumed.
            @Override
            public boolean onLongClick(View arg0) {
                if (storeModel != null) {
                    Intent i = new Intent(AboutUsActivity.this, SelectPointActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("SM", storeModel);
                    i.putExtras(b);
                    startActivityForResult(i, 112);
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // Both back controls behave alike, finishing with animation unless the activity is already
        // finishing.
        switch (arg0.getId()) {
            case R.id.layout_back:
                if (!(AboutUsActivity.this instanceof Activity)
                        || !isFinishing())
                    animFinish();
                break;
            case R.id.iv_back:
                if (!(AboutUsActivity.this instanceof Activity)
                        || !isFinishing())
                    animFinish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and starts the animated finish unless the activity is already
        // finishing, in which case false is returned; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(AboutUsActivity.this instanceof Activity)
                    || !isFinishing()) {
                animFinish();
                return true;
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Null until a successful store-info response; gates the long press and receives the new
     * coordinates after a location update.
     */
    private StoreModel storeModel;

    private void getStoreInfo() {
        // Skipped entirely when not logged in, which leaves storeModel null.
        if (UserManager.checkIsLogin(mContext)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("sign", "xing");
            map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));

            String url = Urls.STORE_INFO_URL;

            LogUtil.i(TAG, "#! Url ----->" + url);
            LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
            StringRequest getStoreInfoRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, "#! response --> " + response);
                            handleGetStoreInfoResult(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs the error only when it carries a message, but always shows the network
                    // tip.
                    if (error != null && !TextUtils.isEmpty(error.getMessage()))
                        LogUtil.e("#! Error: ", error.getMessage());
                    showShortToast(R.string.common_tips_network);
                }
            }) {
                // Volley sends this map as the POST form body; it is final so the anonymous
                // request can capture it.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    return map;
                }
            };

            FcwBossApplication.getVolley().addRequest(getStoreInfoRequest);
        }
    }

    private void handleGetStoreInfoResult(String result) {
        // An empty response is ignored silently. A non-success status maps the numeric code to a
        // message, and a missing code reads as 0 through getIntValue.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jObj = JSONObject.parseObject(result);
                int status = jObj.getIntValue("status");
                if (status != com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
                    String code = String.valueOf(jObj.getIntValue("code"));
                    String msg = com.ixsalor.fcwb.config.Error.getErrorMsg(code);
                    showShortToast(msg);
                } else {
                    storeModel = JSONObject.parseObject(jObj.getString("data"), StoreModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast(R.string.common_tips_network);
            }
        }
    }

    /**
     * Last point chosen in the picker, kept in fields so handleModifyLocResult can copy it into
     * storeModel; 0.0 means no point.
     */
    private double lat = 0.0;
    private double lng = 0.0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the picker's own request code with an OK result; cancelling leaves the
        // previous coordinates in place.
        if (resultCode == RESULT_OK && requestCode == 112) {
            lat = data.getDoubleExtra("lat", 0.0);
            lng = data.getDoubleExtra("lng", 0.0);


            LogUtil.i(TAG, "#!  ----> onActivityResult");
            LogUtil.i(TAG, "#! lat ----> " + lat);
            LogUtil.i(TAG, "#! lng ----> " + lng);

            // A value of exactly 0.0 on either axis counts as no selection, so nothing is sent;
            // e.g. lat 0.0 with lng 120.1 is dropped.
            if (lat != 0.0 && lng != 0.0) {
                modifyLocation(lat, lng);
            }

        }
    }

    /**
     * True while a location update is in flight, so a second pick during that time is ignored;
     * both response callbacks clear it.
     */
    private boolean isModifying = false;

    private void modifyLocation(double lat, double lng) {
        if (UserManager.checkIsLogin(mContext) && !isModifying) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("sign", "xing");
            map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
            map.put("lat", String.valueOf(lat));
            map.put("lng", String.valueOf(lng));
            map.put("type", "3");

            String url = Urls.STORE_INFO_TIME_URL;

            LogUtil.i(TAG, "#! Url ----->" + url);
            LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
            // The flag and the loading dialog are set before enqueuing, and each Volley callback
            // undoes both.
            isModifying = true;
            showLoadingDialog(true);
            StringRequest modifyLocRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, "#! response --> " + response);
                            // The result is handled before the flag clears, so storeModel is
                            // updated before another update can start.
                            handleModifyLocResult(response);
                            isModifying = false;
                            closeLoadingDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && !TextUtils.isEmpty(error.getMessage()))
                        LogUtil.e("#! Error: ", error.getMessage());
                    isModifying = false;
                    closeLoadingDialog();
                    showShortToast(R.string.common_tips_network);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    return map;
                }
            };

            FcwBossApplication.getVolley().addRequest(modifyLocRequest);
        }
    }

    /**
     * On success, copies the lat and lng fields, which still hold the values just sent, into
     * storeModel. As in the store-info handler, any exception thrown here shows the generic
     * network tip.
     */
    private void handleModifyLocResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jObj = JSONObject.parseObject(result);
                int status = jObj.getIntValue("status");
                if (status != com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
                    String code = String.valueOf(jObj.getIntValue("code"));
                    String msg = com.ixsalor.fcwb.config.Error.getErrorMsg(code);
                    showShortToast(msg);
                } else {
                    showShortToast("修改店铺位置信息成功");
                    if (lat != 0.0 && lng != 0.0) {
                        storeModel.setLat(lat);
                        storeModel.setLng(lng);
                    }

                    LogUtil.i(TAG, "#! AboutUsActivity " + storeModel.getLat());
                    LogUtil.i(TAG, "#! AboutUsActivity " + storeModel.getLng());
                }
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast(R.string.common_tips_network);
            }
        }

    }
}
