/*
 * Lets the user add a new staff member or edit and delete an existing one, using a name and mobile
 * form. The mode comes from the ENTER_MODE extra. In update mode the form is prefilled from a
 * serialized StaffModel and the delete button is shown. Save validates the fields, then POSTs a
 * form to the update or the add endpoint. Delete POSTs the staff id to the delete endpoint. Every
 * request shows a loading dialog that both Volley callbacks close. A JSON reply whose status
 * matches the success constant shows a toast and finishes the screen; any other status shows the
 * message mapped from its error code.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrarix.utils.FormCheckUtil;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.model.StaffModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加或修改员工信息
 */
public class StaffInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag(ModifyMobileActivity.class);


    /**
     * Intent extra key for the entry mode. Any value other than UPDATE_ENTER, including the -1
     * default when the extra is absent, behaves as add mode in onCreate and in save().
     */
    public static final String ENTER_MODE = "ENTER_MODE";
    /**
     * Intent extra key for the Serializable StaffModel, read only in update mode.
     */
    public static final String STAFF_MODEL = "STAFF_MODEL";
    public static final int ADD_ENTER = 0;
    public static final int UPDATE_ENTER = 1;


    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout layoutBack;

    private RelativeLayout container;
    private EditText etMobile;
    private EditText etName;
    private TextView tvRight;
    /**
     * Set only in update mode, from the intent. It stays null in add mode, so deleteAction does
     * nothing then, and modifyAction reads its id.
     */
    private StaffModel staffModel;
    private Button btnDelete;


    /**
     * Optional "mobile" extra, used only to prefill the mobile field in findViews. save() reads
     * the field's current text instead.
     */
    private String mobile = "";

    /**
     * Stays -1 until onCreate reads the extra. It also decides which success toast
     * handleModifyResult shows.
     */
    private int enter_mode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_info);
        // findViews must run before bindEvent and before the mode block, because both use the view
        // fields it assigns.
        initialization();
        findViews();
        bindEvent();

        // A missing extra yields -1, which takes the add branch below.
        enter_mode = getIntent().getIntExtra(ENTER_MODE, -1);
        if (enter_mode == UPDATE_ENTER) {
            // In update mode the model's values overwrite any mobile that findViews prefilled from
            // the "mobile" extra.
            staffModel = (StaffModel) getIntent().getSerializableExtra(STAFF_MODEL);
            if (staffModel != null) {
                etMobile.setText(staffModel.getMobile());
                // Setting the selection to the text length puts the cursor at the end of the
                // prefilled text.
                etMobile.setSelection(etMobile.getText().toString().length());
                etName.setText(staffModel.getName());
                etName.setSelection(etName.getText().toString().length());
            }
            tvTitle.setText("修改");
            // The delete button is visible only when editing an existing staff member.
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("添加");
            btnDelete.setVisibility(View.GONE);
        }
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
        tvRight = (TextView) findViewById(R.id.tv_right);


        // The right-hand title text acts as the save button; its clicks go to save() through
        // onClick.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setTextColor(res.getColor(R.color.theme_blue));
        tvRight.setBackgroundResource(R.drawable.right_edge);

        etMobile = (EditText) findViewById(R.id.et_mobile);
        etName = (EditText) findViewById(R.id.et_name);
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // as empty, so nothing is prefilled then.
        mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            etMobile.setText(mobile);
            etMobile.setSelection(etMobile.getText().toString().length());
        }


        container = (RelativeLayout) findViewById(R.id.container);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        btnDelete = (Button) findViewById(R.id.btn_delete);

    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // The container has no case in onClick, so tapping the background only hides the keyboard.
        container.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before dispatch, so the keyboard closes whichever view was tapped.
        hideKeyboard(etMobile);
        switch (v.getId()) {
            case R.id.layout_back:
                // Returns early once the activity is already finishing, so repeated taps don't
                // call animFinish again.
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;
            case R.id.iv_back:
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.btn_delete:
                deleteAction();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While finishing, the back key is reported as unhandled. Otherwise it is consumed and
            // animFinish replaces the default back behaviour.
            if (this instanceof Activity && isFinishing()) return false;
            animFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Checks run in order and only the first failure is toasted. For example, with both fields
     * empty the user sees only the name prompt; a name with "123" fails the FormCheckUtil mobile
     * check.
     */
    private void save() {

        // This local shadows the mobile field and takes the edit text's current contents.
        String mobile = etMobile.getText().toString();
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请先输入姓名");
        } else if (TextUtils.isEmpty(mobile)) {
            showShortToast("请先输入电话");
        } else if (!FormCheckUtil.checkMobile(mobile)) {
            showShortToast("请输入正确11位手机号码");
        } else {
            if (enter_mode == UPDATE_ENTER) {
                modifyAction(name, mobile);
            } else {
                AddAction(name, mobile);
            }
        }
    }


    /**
     * Sends the existing staff id with the new name and mobile. It relies on staffModel, which is
     * set only in update mode.
     */
    private void modifyAction(final String name, final String mobile) {


        LogUtil.i(TAG, "#! name ---> ");

        // The map is final so the anonymous request can return it from getParams, which Volley
        // uses to build the POST form body.
        final Map<String, String> map = new HashMap<>();
        map.put("sign", "xing");
        map.put("id", String.valueOf(staffModel.getId()));
        map.put("mobile", mobile);
        map.put("name", name);


        String Url = Urls.PUSH_UPDATE_URL;
        LogUtil.i(TAG, "#! Url ----->" + Url);
        LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

        // Shown before the request is queued; both the success listener and the error listener
        // close it.
        showLoadingDialog(true);

        StringRequest modifyRequest = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, "#! response --> " + response);
                        // The result is handled before the dialog closes; on success
                        // handleModifyResult also calls animFinish.
                        handleModifyResult(response);
                        closeLoadingDialog();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error message can be null or empty, so it is logged only when
                        // present; the network toast is shown either way.
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            LogUtil.e("#! Error: ", error.getMessage());
                        }
                        closeLoadingDialog();
                        showShortToast(R.string.common_tips_network);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // Volley delivers both callbacks on the main thread, so they can touch views and dialogs
        // directly.
        FcwBossApplication.getVolley().addRequest(modifyRequest);
    }


    /**
     * Add sends the store id from UserManager instead of a staff id, because no record exists yet.
     */
    private void AddAction(final String name, final String mobile) {


        LogUtil.i(TAG, "#! AddAction ---> ");

        final Map<String, String> map = new HashMap<>();
        map.put("sign", "aa");
        map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
        map.put("mobile", mobile);
        map.put("name", name);


        String Url = Urls.PUSH_ADD_URL;
        LogUtil.i(TAG, "#! Url ----->" + Url);
        LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

        showLoadingDialog(true);

        StringRequest addRequest = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, "#! response --> " + response);
                        // Add reuses handleModifyResult, which picks its success toast text from
                        // enter_mode.
                        handleModifyResult(response);
                        closeLoadingDialog();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            LogUtil.e("#! Error: ", error.getMessage());
                        }
                        closeLoadingDialog();
                        showShortToast(R.string.common_tips_network);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        FcwBossApplication.getVolley().addRequest(addRequest);
    }


    /**
     * An empty or null response is ignored; the caller still closes the dialog. fastjson's
     * getIntValue gives 0 for a missing key. On failure the code is turned into a string before
     * lookup, so a reply with "code":1003 looks up "1003". Non-JSON text throws and falls to the
     * network toast.
     */
    private void handleModifyResult(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = JSONObject.parseObject(response);
                int status = jObj.getIntValue("status");
                if (status == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
                    if (enter_mode == UPDATE_ENTER) {
                        showShortToast("修改员工信息成功");
                    } else {
                        showShortToast("添加员工成功");
                    }
                    animFinish();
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
     * Runs only when staffModel is set, so tapping delete without a model does nothing. The
     * request carries the store id and the staff id.
     */
    private void deleteAction() {

        LogUtil.i(TAG, "#! deleteAction ---> ");

        if (staffModel != null) {
            final Map<String, String> map = new HashMap<>();
            map.put("sign", "aa");
            map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
            map.put("id", String.valueOf(staffModel.getId()));


            String Url = Urls.PUSH_DELETE_URL;
            LogUtil.i(TAG, "#! Url ----->" + Url);
            LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

            showLoadingDialog(true);

            StringRequest deleteRequest = new StringRequest(Request.Method.POST, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, "#! response --> " + response);
                            handleDeleteResult(response);
                            closeLoadingDialog();
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                LogUtil.e("#! Error: ", error.getMessage());
                            }
                            closeLoadingDialog();
                            showShortToast(R.string.common_tips_network);
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };
            FcwBossApplication.getVolley().addRequest(deleteRequest);
        }
    }

    /**
     * Same parsing as handleModifyResult, with a fixed delete toast. On success the screen
     * finishes and the list screen reloads when it resumes.
     */
    private void handleDeleteResult(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = JSONObject.parseObject(response);
                int status = jObj.getIntValue("status");
                if (status == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
                    showShortToast("删除员工成功");
                    animFinish();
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
