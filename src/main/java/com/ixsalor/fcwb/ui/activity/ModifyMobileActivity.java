/*
 * Lets the user edit the store's business phone number and save it to the server. The current
 * number arrives in the "mobile" extra and prefills the field. Saving an unchanged number just
 * closes the screen; a changed one is posted by modifyMobile, and on a success status
 * handleModifyResult returns the new number in the "mobile" result extra with RESULT_OK before
 * closing.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = LogUtil.makeLogTag(ModifyMobileActivity.class);
    private ImageView ivBack;
	private TextView tvTitle,tvRight;
	private RelativeLayout layoutBack;
	private LinearLayout container;
	private EditText etMobile;
	/**
	 * Number the screen was opened with; null when the caller passed no "mobile" extra, in which
	 * case any entry counts as changed.
	 */
	private String mobile="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile);
		initialization();
		findViews();
		bindEvent();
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
		tvTitle.setText("修改电话");
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("保存");
		tvRight.setTextColor(res.getColor(R.color.theme_blue));
		tvRight.setBackgroundResource(R.drawable.right_edge);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		mobile = getIntent().getStringExtra("mobile");
		if (!TextUtils.isEmpty(mobile)) {
			etMobile.setText(mobile);
			// Puts the cursor after the prefilled text.
			etMobile.setSelection(etMobile.getText().toString().length());
		}
		container = (LinearLayout) findViewById(R.id.container);
		layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		container.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden for every click, including taps on the background container,
		// which has no other action.
		hideKeyboard(etMobile);
		switch (view.getId()) {
		case R.id.layout_back:
		case R.id.iv_back:
			// The isFinishing check stops a repeated tap from running the closing animation twice.
			if (this instanceof Activity && isFinishing()) {
				return;
			} else {
				animFinish();
			}
			break;
        case R.id.tv_right:
        	String mobile = etMobile.getText().toString();
        	// An empty field shows a toast and keeps the screen open without a request.
        	if (TextUtils.isEmpty(mobile)) {
				showShortToast("请先输入营业电话");
				break;
			}
        	if (mobile.equals(this.mobile)) {
        		// No result is set on this path, so the caller receives the default cancelled
        		// result.
        		animFinish();
			}else {
				modifyMobile(mobile);
			}
        	break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this instanceof Activity && isFinishing()) {
				return false;
			} else {
				animFinish();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Posts the store id and new number with fixed sign and type fields; a network error only
	 * shows the generic network toast and leaves the screen open for another try.
	 */
	private void modifyMobile(final String mobile){
		LogUtil.i(TAG,"#! modifyMobile ---> ");
		 final Map<String, String> map = new HashMap<String, String>();
		 map.put("sign", "xing");
		 map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
		 map.put("tel", mobile);
	     map.put("type", "1");
		LogUtil.i(TAG, "#! Url ----->" + Urls.STORE_INFO_TIME_URL);
		LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
		StringRequest modifyMobileRequest = new StringRequest(Request.Method.POST,
				Urls.STORE_INFO_TIME_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.i(TAG, "#! response --> " + response);
						handleModifyResult(response);
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null
								&& !TextUtils.isEmpty(error.getMessage())) {
							LogUtil.e("#! Error: ", error.getMessage());
						}
						showShortToast(com.ixsalor.fcwb.R.string.common_tips_network);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return map;
			}
		};
		FcwBossApplication.getVolley().addRequest(modifyMobileRequest);
	}

	/**
	 * An empty response does nothing. A success status returns the field's current text, not the
	 * value that was sent; any other status maps its numeric "code" to a message, and a parse
	 * failure falls back to the network toast.
	 */
	private void handleModifyResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj= JSONObject.parseObject(result);
				int status=jObj.getIntValue("status");
				if (status==com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
					showShortToast("修改营业电话成功");
					String mobile = etMobile.getText().toString();
					Intent intent=new Intent();
					intent.putExtra("mobile", mobile);
					setResult(RESULT_OK, intent);
					animFinish();
				}else {
					String code=String.valueOf(jObj.getIntValue("code"));
					showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast(com.ixsalor.fcwb.R.string.common_tips_network);
			}
		}
	}
}
