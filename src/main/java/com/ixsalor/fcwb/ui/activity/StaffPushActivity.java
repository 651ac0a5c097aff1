/*
 * Shows the current store's staff in a list, reloading it from the server in every onResume, so
 * changes made in StaffInfoActivity appear on return. A footer row opens StaffInfoActivity in add
 * mode, and tapping a row opens it in update mode with that row's serialized StaffModel. The
 * adapter is given mHandler and posts MSG_TOGGLE_STATUS with a row position. The handler then
 * calls modifyStatus, which POSTs the flipped status; on success the row's local model is flipped
 * the same way. The server is contacted to load the list only when UserManager reports a logged-in
 * user.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.model.StaffModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;
import com.ixsalor.fcwb.ui.adapter.StaffListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工推送模块
 */
public class StaffPushActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag(StaffPushActivity.class);

    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout layoutBack;

    private ListView mListView;
    private LinearLayout footer;


    /**
     * Created in initialization, which runs before findViews hands it to the ListView.
     */
    private StaffListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_manage);
        initialization();
        findViews();
        bindEvent();
    }

    @Override
    public void initialization() {
        super.initialization();
        // mHandler is a field initializer, so it already exists when onCreate reaches this line.
        mAdapter = new StaffListAdapter(this,mHandler);
    }

    @Override
    public void findViews() {
        super.findViews();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_staff_list_footer, null);
        mListView = (ListView) findViewById(R.id.staff_listview);
        // The footer is added before setAdapter, an order that older ListView versions require.
        mListView.addFooterView(footer);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        ivBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt(StaffInfoActivity.ENTER_MODE,StaffInfoActivity.ADD_ENTER);
                // Opens the edit screen in add mode with no model, so it starts empty apart from
                // any "mobile" extra.
                openActivity(StaffInfoActivity.class, b);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // No header view is added, so the ListView position is also the adapter list
                // index.
                StaffModel sm = mAdapter.getList().get(position);
                if (sm != null) {
                    Bundle b = new Bundle();
                    b.putInt(StaffInfoActivity.ENTER_MODE,StaffInfoActivity.UPDATE_ENTER);
                    // The model travels as a Serializable extra, so the edit screen works on a
                    // copy. Its changes reach this list only through the reload in onResume.
                    b.putSerializable(StaffInfoActivity.STAFF_MODEL,sm);
                    openActivity(StaffInfoActivity.class, b);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;
            case R.id.iv_back:
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this instanceof Activity && isFinishing()) return false;
            animFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, for example after an add, edit or delete
        // screen finishes.
        getStaff();
    }

    private void getStaff() {

        // With no logged-in user no request is sent and the list keeps whatever it showed before.
        if (UserManager.checkIsLogin(mContext)){
            final Map<String, String> map = new HashMap<>();
            map.put("sign", "xing");
            map.put("store_id",String.valueOf(UserManager.getStoreId(mContext)));


            String Url = Urls.PUSH_URL;
            LogUtil.i(TAG, "#! Url ----->" + Url);
            LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

            StringRequest getStaffListRequest = new StringRequest(Request.Method.POST, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, "#! response --> " + response);
                            // Unlike the edit screen, list loading shows no loading dialog.
                            handleGetStaffListResult(response);
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                LogUtil.e("#! Error: ", error.getMessage());
                            }
                            showShortToast(R.string.common_tips_network);
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };
            FcwBossApplication.getVolley().addRequest(getStaffListRequest);
        }

    }

    /**
     * Expects the success reply to carry a "data" object holding a "list" array of StaffModel
     * entries. Other statuses toast the mapped error message, and a response that is not JSON
     * gives the network toast.
     */
    private void handleGetStaffListResult(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = JSONObject.parseObject(response);
                int status = jObj.getIntValue("status");
                if (status == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
                    // "data" is read as a string and parsed again into its own object.
                    JSONObject dataObj = JSONObject.parseObject(jObj.getString("data"));


                    // The adapter is cleared before parsing, so a failed list parse leaves it
                    // empty rather than stale.
                    mAdapter.clear();
                    try {
                        List<StaffModel> staffList = JSONArray.parseArray(dataObj.getString("list"), StaffModel.class);
                        LogUtil.i(TAG, "#!staffList.size() ---> " + staffList.size());
                        mAdapter.appendToList(staffList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                } else {
                    String code = String.valueOf(jObj.getIntValue("code"));
                    showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast(R.string.common_tips_network);
            }
        }
    }

    /**
     * Created with the default constructor on the main thread, so messages from the adapter are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 列表项请求切换员工状态，obj 为位置
                case StaffListAdapter.MSG_TOGGLE_STATUS:
                    // obj must hold the row position, and its string form must parse as an
                    // integer, so the adapter may send an Integer or a String.
                    int position = Integer.parseInt(msg.obj.toString());
                    modifyStatus(position);

                    break;
            }
        }
    };

    /**
     * Sends the opposite of the row's current status; the local model is updated only after the
     * server confirms.
     */
    private void modifyStatus(final int position) {


        StaffModel sm = mAdapter.getList().get(position);
        if (sm != null) {
            final Map<String, String> map = new HashMap<>();
            map.put("sign", "xing");
            map.put("store_id",String.valueOf(UserManager.getStoreId(mContext)));
            map.put("id", String.valueOf(sm.getId()));
            // Status 1 becomes 2, and any other value becomes 1. For example, 2 sends "1" and 0
            // also sends "1".
            if (sm.getStatus() == 1){
                map.put("status", "2");
            }else{
                map.put("status", "1");
            }


            String Url = Urls.PUSH_STATUS_URL;
            LogUtil.i(TAG, "#! Url ----->" + Url);
            LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

            StringRequest modifyStatusRequest = new StringRequest(Request.Method.POST, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, "#! response --> " + response);
                            // The position is captured so the result handler flips the same list
                            // index that was tapped.
                            handleModifyStatusResult(response, position);
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                LogUtil.e("#! Error: ", error.getMessage());
                            }
                            showShortToast(R.string.common_tips_network);
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };
            FcwBossApplication.getVolley().addRequest(modifyStatusRequest);
        }


    }

    /**
     * On success this flips the local status by the same rule modifyStatus used, e.g. 1 becomes 2.
     * On a failure status the local value is left unchanged and the mapped error is toasted.
     */
    private void handleModifyStatusResult(String response, int position) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = JSONObject.parseObject(response);
                int status = jObj.getIntValue("status");
                if (status == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
                    if (mAdapter.getList().get(position).getStatus() == 1){
                        mAdapter.getList().get(position).setStatus(2);
                    }else{
                        mAdapter.getList().get(position).setStatus(1);
                    }
                } else {
                    String code = String.valueOf(jObj.getIntValue("code"));
                    showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast(R.string.common_tips_network);
            }
        }
    }


}
