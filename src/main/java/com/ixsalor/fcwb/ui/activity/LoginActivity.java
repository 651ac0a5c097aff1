/*
 * Logs a store user in with an account and password, then opens MainActivity. doLoginAction checks
 * that both fields are filled and POSTs them with the sign through the shared Volley queue,
 * showing a progress bar meanwhile. handleLoginResult reads the JSON status and either shows the
 * mapped error or saves the data field through UserManager and moves on. Every tap on a bound view
 * first hides the keyboard, and the call row asks for confirmation before dialing customer
 * service.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrarix.utils.CallAndroidNativeUtil;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;
import com.ixsalor.fcwb.util.AlertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A login screen that offers login via account/password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LogUtil.makeLogTag(LoginActivity.class);

	// UI references.
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnLogin;

	private EditText etAccount;
	private EditText etPassword;
	private ProgressBar mProgressBar;

	private RelativeLayout container;
	private LinearLayout layoutCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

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
		// The back arrow is hidden, but bindEvent still attaches its click handler.
		ivBack.setVisibility(View.INVISIBLE);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		btnLogin = (Button) findViewById(R.id.btn_login);

		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);

		container = (RelativeLayout) findViewById(R.id.container);

		layoutCall = (LinearLayout) findViewById(R.id.layout_call);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		ivBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		// The container is registered so that a tap on the background reaches onClick, which hides
		// the keyboard.
		container.setOnClickListener(this);
		layoutCall.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Runs before the switch, so any bound tap, including the login button, dismisses the soft
		// keyboard.
		hideKeyboard(etAccount);
		switch (view.getId()) {
		case R.id.btn_login:
			doLoginAction();
			break;
		case R.id.layout_call:
			confirmToMakeCall();
			break;
		case R.id.iv_back:
			if (!(LoginActivity.this instanceof Activity) || !isFinishing()) {
				animFinish();
			}
			break;

		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!(LoginActivity.this instanceof Activity) || !isFinishing()) {
				animFinish();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// call dialog
	private void confirmToMakeCall() {
		AlertUtil.showCustomDialog(mContext, "确定要拨打客服电话：\n400-000-0000 ？",
				R.string.confirm, R.string.cancel,
				new AlertUtil.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Only button index 0 dials the cs_phone_num resource.
						switch (whichButton) {
						case 0:
							CallAndroidNativeUtil.callWithPhoneNum(mContext,
									getString(R.string.cs_phone_num));
							break;

						}
					}

				});
	}

	// 登录
	private void doLoginAction() {
		String account = etAccount.getText().toString();
		String password = etPassword.getText().toString();

		// The account is checked first, so with both fields empty only the account hint appears
		// and no request is sent.
		if (TextUtils.isEmpty(account)) {
			showShortToast(R.string.hint_tips_input_account);
		} else if (TextUtils.isEmpty(password)) {
			showShortToast(R.string.hint_tips_input_pwd);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "YOUR_SIGN");
			map.put("username", account);
			map.put("password", password);

			String url = Urls.LOGIN_URL;
			LogUtil.i(TAG, "#! Url ----->" + url);
			// Only the username is logged, and the password is left out of the log.
			LogUtil.i(TAG, "#! username ----->" + account);

			// Stays visible until one of the two listeners hides it.
			mProgressBar.setVisibility(View.VISIBLE);

			StringRequest loginRequest = new StringRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.i(TAG, "#! response --> " + response);
							mProgressBar.setVisibility(View.GONE);

							handleLoginResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null
									&& !TextUtils.isEmpty(error.getMessage())) {
								LogUtil.e("#! Error: ", error.getMessage());
							}

							mProgressBar.setVisibility(View.GONE);
							// Any Volley failure, such as no connection or a timeout, shows the
							// generic network tip.
							showShortToast(R.string.common_tips_network);
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return map;
				}
			};

			FcwBossApplication.getVolley().addRequest(loginRequest);
		}
	}

	// parse result data
	private void handleLoginResult(String result) {

		// An empty body does nothing further, because the listener has already hidden the progress
		// bar.
		if (!TextUtils.isEmpty(result)) {

			JSONObject jObj = null;
			String code = "";

			try {
				jObj = JSONObject.parseObject(result);

				int status = jObj.getIntValue("status");
				// Any status other than STATUS_SUCCESS is a failure. The numeric code is turned
				// into a string key, and Error.getErrorMsg picks the message for it.
				if (status != com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) { // login:fail

					code = String.valueOf(jObj.getIntValue("code"));
					showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));

				} else { // login:success

					showShortToast("登录成功");

					// The raw data string is saved before MainActivity opens, so it is stored by
					// the time the next screen starts.
					UserManager.saveUserInfo(mContext,
							jObj.getString("data"));

					// skip to next page
					openActivity(MainActivity.class);

					// Closes the login screen after MainActivity is launched.
					defaultFinish();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Malformed JSON, or a success reply that fails while being handled, shows the
				// same network tip as a transport error.
				showShortToast(R.string.common_tips_network);
			}

		}

	}
}
