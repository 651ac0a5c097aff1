/*
 * Hosts the app's Cordova web UI and wires push registration, Umeng statistics and update checks
 * around it. onCreate first clears HTML downloaded under an earlier app version, then loads
 * index.html from the local update folder if present and otherwise from the bundled assets. A
 * custom WebViewClient raises isPageFinished, which a 5-second polling task waits for before
 * handing the push token to the page's updateToken function. A signed POST also asks the server
 * for a newer version and, when it reports one, starts UpdateService, which onDestroy stops along
 * with any pending token polls.
 */
package com.ixsalor.fcwb.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrarix.utils.CommonUtil;
import com.velrarix.utils.LogUtil;
import com.velrarix.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Response;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.model.UpdateResult;
import com.ixsalor.fcwb.util.ApiTool;
import com.ixsalor.fcwb.util.FileController;
import com.ixsalor.fcwb.util.UpdateService;
import com.ixsalor.fcwb.util.UpdateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONObject;

public class CommonActivity extends BaseCordovaActivity implements View.OnClickListener {
    private final static String TAG = LogUtil.makeLogTag(CommonActivity.class);

    private RelativeLayout layoutBack;
    private TextView tvTitle;
    /**
     * Called by the push agent enabled in initUmentConfig once registration yields an id.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            LogUtil.i(TAG,"#! onRegistered ----> " + registrationId);
            updateTokenByJs(registrationId);
        }
    };

    /**
     * Written only by MyWebViewClient and read by the polling runnable in updateTokenByJs.
     */
    private boolean isPageFinished = false;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
        // Must run before the page is loaded below, or a stale downloaded index.html from an
        // earlier version could be chosen.
        deleteOldFolder();
		initialization();
		// findViews assigns cwv, so every cwv use below depends on it running first.
		findViews();
		bindEvent();

        if(FileController.checkFileIsExisted(getActivity(), "/index.html")){
            cwv.loadUrl(Uri.fromFile(FileController.getLocalFile(getActivity(), "/index.html")).toString());
        }else {
            cwv.loadUrl("file:///android_asset/www/index.html");
        }

        // This client's onPageFinished sets the flag that token delivery waits for.
        cwv.setWebViewClient(new MyWebViewClient(this, cwv));
        initUmentConfig();

        // An id already stored from an earlier registration is sent right away; otherwise
        // mRegisterCallback sends it when registration finishes, and both paths may run.
        String device_token = UmengRegistrar.getRegistrationId(this);
        if (!TextUtils.isEmpty(device_token)) {
            LogUtil.i(TAG, "#! device_token ---> " + device_token);
            updateTokenByJs(device_token);
        } else {
            LogUtil.i(TAG,"#! device_token ---> null");
        }

        checkVersion();

	}

    private void deleteOldFolder(){
        try{
            // The flag is keyed by version code, so a version code of 12 gives the key Html12; the
            // folder is wiped once on the first launch of each new app version and skipped
            // afterwards.
            boolean flag = SharedPreferenceUtil.getBooleanValueByKey(this, "Config", "Html" + CommonUtil.getVersionCode(mContext));
            if(!flag){
                // The flag is saved before deleting, so a failed delete is not retried on the next
                // launch.
                SharedPreferenceUtil.saveValue(mContext, "Config", "Html" + CommonUtil.getVersionCode(mContext),true);
                File targerDir = new File(UpdateUtils.getUpdatePath(getApplicationContext()));
                if(targerDir.exists()){
                    FileController.deleteGeneralFile(targerDir.getPath());
                }
                LogUtil.i(TAG, "#! **** deleteOldFolder ******");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initUmentConfig() {
        PushAgent mPushAgent = com.umeng.message.PushAgent.getInstance(this);
        mPushAgent.enable(mRegisterCallback);

        //begin config
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject data) {
                if (data != null) {
                    LogUtil.i(TAG, "#! ONlineConfigure ---> " + data.toString());
                }
            }
        });
        //end config

        //Umeng auto update
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int i) {
                switch (i) {
                    case 5:
                        LogUtil.i(TAG, "#! ---> User chooses update.");
                        break;
                    case 6: {
                        LogUtil.i(TAG, "#! ---> User chooses cancel.");
                        // Only the choice logged as cancel acts: if the online parameter for this
                        // version code reads exactly "true", cancelling kills the process and the
                        // app ends.
                        String isForceUpdate = MobclickAgent.getConfigParams(mContext, "isForceUpdate" + CommonUtil.getVersionCode(mContext));
                        if (!TextUtils.isEmpty(isForceUpdate) && isForceUpdate.equals("true")) {
                            MobclickAgent.onKillProcess(mContext);
                            defaultFinish();
                            System.exit(0);
                        }
                        break;
                    }
                    case 7:
                        LogUtil.i(TAG, "#!  ---> User chooses ignore.");
                        break;
                    default:
                        break;
                }

            }
        });
    }

	@Override
	public void initialization() {
		super.initialization();
		
	}

	@Override
	public void findViews() {
		super.findViews();
		cwv = (CordovaWebView) findViewById(R.id.cordova_webview);
		
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		default:
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is returned as unhandled without calling the superclass; every other key goes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean isPageFinished() {
        return isPageFinished;
    }

    public void setPageFinished(boolean isPageFinished) {
        this.isPageFinished = isPageFinished;
    }

    private void updateTokenByJs(final String token){
        // The first check waits 5 seconds; until the page has finished loading, the runnable
        // reposts itself every 5 seconds with no limit, and only onDestroy removes a pending
        // repost.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                LogUtil.i(TAG, "#! updateTokenByJs isPageFinished----> " + isPageFinished() + "   -- " + token);
                if(isPageFinished()){
                    // The token is spliced into a JavaScript call with '2' as the second argument,
                    // the same value checkVersion sends as phone_type.
                    cwv.loadUrl("javascript:updateToken('" + token + "','2')");
                    LogUtil.i(TAG,"#! javascript:updateToken('" + token + "','2')" );
                    LogUtil.i(TAG,"#! javascript:updateToken ----> end" );
                } else {
                    mHandler.postDelayed(this, 5000);
                }

            }
        }, 5000);

    }

    private void checkVersion(){
        LogUtil.i(TAG,"#! checkVersion ---> ");
        final Map<String,String> map = new HashMap<String,String>();
        map.put("version", UpdateUtils.getVersion(mContext));
        map.put("phone_type","2");
        // sign is computed over the map before it is added, so it covers version and phone_type
        // only and must stay the last put.
        map.put("sign",ApiTool.sign(map));
        LogUtil.i(TAG,"#! Url ----->" + Urls.VERSION_URL);
        LogUtil.i(TAG,"#! map.toString() ----->" + map.toString());
        StringRequest request = new StringRequest(Request.Method.POST,
                Urls.VERSION_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, "#! response --> " + response);
                        handleCheckVersionResult(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    LogUtil.e("#! Error: ", error.getMessage());
                }

                // Any network failure only shows a toast, and no retry is made.
                showShortToast(R.string.common_tips_network);

            }
        }
        ) {
            // Volley sends these entries as the POST form body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        FcwBossApplication.getVolley().addRequest(request);
    }

    private void handleCheckVersionResult(String result){
        // An empty body is ignored, while a body that fails to parse shows the network toast.
        if(!TextUtils.isEmpty(result)){
            try{
                UpdateResult updateResult = null;
                com.alibaba.fastjson.JSONObject jObj = com.alibaba.fastjson.JSONObject.parseObject(result);
                int status = jObj.getIntValue("status");
                // A success status whose data carries status 1 is the only case that starts the
                // update service; every other status does nothing.
                if(status == Response.STATUS_SUCCESS){
                    updateResult = com.alibaba.fastjson.JSONObject.parseObject(jObj.getJSONObject("data").toString(), UpdateResult.class);
                    if(updateResult!=null && updateResult.getStatus() == 1){
                        startUpdateService(updateResult);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                showShortToast(R.string.common_tips_network);
            }

        }
    }

    /**
     * Failures to start the service are only printed.
     */
    private void startUpdateService(UpdateResult updateResult){
        try{
            LogUtil.i(TAG,"#!!! startservcie");
            Intent intent = new Intent(mContext, UpdateService.class);
            intent.putExtra("UpdateResult",updateResult);
            startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void stopUpdateService(){
        try{
            LogUtil.i(TAG,"#!!! stopservcie");
            Intent intent = new Intent(mContext, UpdateService.class);
            stopService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending updateTokenByJs polls, which would otherwise keep reposting and call into
        // a destroyed web view.
        mHandler.removeCallbacksAndMessages(null);
        stopUpdateService();
    }


    class MyWebViewClient extends CordovaWebViewClient{

        public MyWebViewClient(CordovaInterface cordova, CordovaWebView view) {
            super(cordova, view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set on every finished page load and never reset, so later loads do not delay token
            // delivery.
            setPageFinished(true);
        }
    }
}
