/*
 * Shows a store's details and lets the owner change its business hours, contact phone and view its
 * map location. On creation the views are bound and getStoreInfo posts a request whose reply is
 * parsed into storeModel and copied into the text views by initStoreInfo. Picking a start or end
 * time in a TimePickerDialog sends a message to the handler, which updates the matching label and
 * calls modifyWorkTime to post both current times. The isModifying and isModifyPending flags keep
 * at most one time update in flight. Phone edits return through onActivityResult, and the address
 * row opens ShowStoreLocActivity with the loaded storeModel.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.ixsalor.fcwb.model.StoreModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopManageActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = LogUtil.makeLogTag(ShopManageActivity.class);
	
	private RelativeLayout layoutBack;
	private TextView tvTitle;
	private ImageView ivBack;// 返回键
	
	private TextView tvTimeStart;//开始营业时间
	private TextView tvTimeEnd;//结束营业时间
	
	private RelativeLayout layoutMobile;//联系电话
	private TextView tvMobile;
	private RelativeLayout layoutAddress;//地址栏
	private TextView tvAddress;
	private TextView tvService; //服务项目
	
	private TextView tvBankAccount; //支行帐号
	private TextView tvBankName; //开户银行
	private TextView tvUserName; //持卡人姓名
	
	private StoreModel storeModel;
	
	/**
	 * Receives the formatted time from MyOnTimeSetListener; msg.what carries the picker mode and
	 * msg.obj the "HH:mm" string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeDialog();
			// Mode 0 is the opening time and mode 1 the closing time; any other value only closes
			// the dialog.
			switch (msg.what) {
			case 0:
				LogUtil.i(TAG, "#! ----> tv_time_start");
				tvTimeStart.setText(msg.obj.toString());
				// Each pick sends both labels at once, so the request always carries the other
				// label's current text as well.
				modifyWorkTime();
				break;
			case 1:
				LogUtil.i(TAG, "#! ----> tv_time_end");
				tvTimeEnd.setText(msg.obj.toString());
				modifyWorkTime();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manage);
		
		initialization();
		findViews();
		bindEvent();
		// Runs after findViews because the reply is written straight into the views found there.
		getStoreInfo();
		tvTitle.setText("店铺管理");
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
		layoutMobile = (RelativeLayout) findViewById(R.id.layout_mobile);
		layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
		layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
		tvTimeStart = (TextView) findViewById(R.id.tv_time_start);
		tvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
		
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvService = (TextView) findViewById(R.id.tv_service);
		tvBankAccount = (TextView) findViewById(R.id.tv_bank_account);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		ivBack.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		tvTimeStart.setOnClickListener(this);
		tvTimeEnd.setOnClickListener(this);
		layoutMobile.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back row and the back icon behave the same: finish with animation unless already
		// finishing.
		case R.id.layout_back:
			if ((this instanceof Activity) && isFinishing())
				return;
			else
				animFinish();
			break;
		case R.id.iv_back:
			if ((this instanceof Activity) && isFinishing())
				return;
			else
				animFinish();
			break;
		case R.id.tv_time_start://开始营业
			// The picker always opens at 08:00 (or 19:00 below), not at the time currently shown.
			initTimePickerDialog(0, 8, 0);
			break;
		case R.id.tv_time_end://结束营业
			initTimePickerDialog(1, 19, 0);
			break;
		case R.id.layout_mobile://修改联系电话
			Intent intent = new Intent(ShopManageActivity.this, ModifyMobileActivity.class);
			Bundle b = new Bundle();
			b.putString("mobile", tvMobile.getText().toString());
			intent.putExtras(b);
			// Request code 110 is the one onActivityResult checks before reading the "mobile"
			// extra.
			startActivityForResult(intent, 110);
			break;
		case R.id.layout_address:
			// storeModel is set only after a successful store info reply, so taps made before that
			// do nothing.
			if (null != storeModel) {
				LogUtil.i(TAG, "#! lat ---> " + storeModel.getLat());
				LogUtil.i(TAG, "#! lng ---> " + storeModel.getLng());
				Bundle bundle = new Bundle();
				bundle.putSerializable("SM", storeModel);
				openActivity(ShowStoreLocActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 110) {
			String mobile = data.getStringExtra("mobile");
			// An empty or missing extra leaves the shown number unchanged.
			if (!TextUtils.isEmpty(mobile)) {
				tvMobile.setText(mobile);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) so the animated finish replaces the default one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this instanceof Activity) && isFinishing())
				return false;
			else {
				animFinish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 网络请求，获取店铺信息
	 */
	private void getStoreInfo() {
		// When not logged in no request is made and the views keep their layout text.
		if(UserManager.checkIsLogin(mContext))
		{
			final Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));//用户ID
			LogUtil.i(TAG, "#! Url ----->" + Urls.STORE_INFO_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			StringRequest getStoreInfoRequest = new StringRequest(Request.Method.POST, Urls.STORE_INFO_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG, "#! response --> " + response);
					handleGetStoreInfoResult(response);
				}	
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (null != error && !TextUtils.isEmpty(error.getMessage())) {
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
			FcwBossApplication.getVolley().addRequest(getStoreInfoRequest);
		}
	}
	
	/**
	 * 处理网络请求后返回的结果，获取店铺信息
	 * 
	 * @param result
	 */
	private void handleGetStoreInfoResult(String result) {
		// An empty reply is ignored silently, without a toast.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				// Only a matching status is treated as success; otherwise the numeric code is
				// turned into a message for the toast.
				if (jObj.getIntValue("status") == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
					storeModel = JSONObject.parseObject(jObj.getString("data"), StoreModel.class);
					initStoreInfo(storeModel);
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
	
	private void initStoreInfo(StoreModel sm) {
		if (null != sm) {
			// Empty fields leave the view's existing text in place rather than clearing it.
			if (!TextUtils.isEmpty(sm.getAddress())) {
				tvAddress.setText(sm.getAddress());
			}
			if (!TextUtils.isEmpty(sm.getTel())) {
				tvMobile.setText(sm.getTel());
			}
			
			// Missing hours fall back to 08:00 and 19:00, the same hours the pickers open at.
			if (!TextUtils.isEmpty(sm.getTime_start())) {
				tvTimeStart.setText(sm.getTime_start());
			} else {
				tvTimeStart.setText("08:00");
			}
			if (!TextUtils.isEmpty(sm.getTime_end())) {
				tvTimeEnd.setText(sm.getTime_end());
			} else {
				tvTimeEnd.setText("19:00");
			}
			
			tvService.setText(getService(sm.getService()));
			
			if (!TextUtils.isEmpty(sm.getBank_account())) {
				tvBankAccount.setText(sm.getBank_account());
			}
			if (!TextUtils.isEmpty(sm.getBank_type())) {
				tvBankName.setText(sm.getBank_type());
			}
			if (!TextUtils.isEmpty(sm.getBank_name())) {
				tvUserName.setText(sm.getBank_name());
			}
		}
	}
	
	/**
	 * @param service "1,2,3,4"
	 * @return 服务项目名称，以“、”分隔
	 */
	private String getService(String service) {
		if (TextUtils.isEmpty(service)) {
			return "";
		} else {
			// Example: "3,1" splits into ["3","1"] and yields "洗车、镀膜".
			String[] sArr = service.split(",");
			String result = new String();
			if (null == sArr || sArr.length == 0) {
				return "";
			} else {
				List<String> mList = new ArrayList<String>();
				for (String s : sArr) {
					mList.add(s);
				}
				StringBuilder sb = new StringBuilder();
				// Labels are appended in the fixed order 1, 2, 3, 4 whatever the input order;
				// repeated or unknown codes add nothing, so "5,5" gives "".
				if (mList.contains("1")) {
					sb.append("洗车");
				}
				if (mList.contains("2")) {
					// The "、" separator is added only when a label is already present, so the text
					// never starts with it.
					if (sb.toString().length() > 0) {
						sb.append("、打蜡");
					} else {
						sb.append("打蜡");
					}
				}
				if (mList.contains("3")) {
					if (sb.toString().length() > 0) {
						sb.append("、镀膜");
					} else {
						sb.append("镀膜");
					}
				}
				if (mList.contains("4")) {
					if (sb.toString().length() > 0) {
						sb.append("、维修");
					} else {
						sb.append("维修");
					}
				}
				result = sb.toString();
			}
			return result;
		}
	}
	
	/**
	 * 初始化时间选择器
	 * 
	 * int mode 第几个TimePicker，0起
	 * int hour 初始小时
	 * int minute 初始分钟
	 */
	private void initTimePickerDialog(int mode, int hour, int minute) {
		// The final true makes the dialog use 24-hour mode, which matches the "HH:mm" format used
		// for the result.
		TimePickerDialog timeDialog = new TimePickerDialog(mContext,
				new MyOnTimeSetListener(mode), hour, minute, true);
		timeDialog.setCancelable(true);
		timeDialog.show();
	}
	
	public static String toTimeStr(Date date) {
		// "HH:mm" gives zero-padded 24-hour text, for example 8:05 becomes "08:05" and 19:00 stays
		// "19:00".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
	
	/**
	 * Each dialog gets its own listener holding the mode passed to initTimePickerDialog, which
	 * becomes msg.what.
	 */
	class MyOnTimeSetListener implements TimePickerDialog.OnTimeSetListener {

		/**
		 * 使用哪个TimePicker
		 */
		private int mode = -1;

		/**
		 * @param mode
		 *            使用哪个TimePicker
		 */
		public MyOnTimeSetListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Message msg = Message.obtain();
			msg.what = mode;
			// Only the hour and minute of the Time object are used by the formatter; seconds are
			// fixed at 0.
			msg.obj = toTimeStr(new Time(hourOfDay, minute, 0));
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * True from the moment a time update is sent until its reply or error arrives.
	 */
	private boolean isModifying = false;
	/**
	 * Set when modifyWorkTime is called while a request is out; checked by the reply and error
	 * callbacks.
	 */
	private boolean isModifyPending = false;
	
	/**
	 * 网络请求，修改营业时间
	 */
	private void modifyWorkTime() {
		isModifyPending = isModifying; // a change made while a request is out is sent once it returns
		// While a request is out, the call only marks the pending flag; the views already hold the
		// new times to be sent later.
		if(UserManager.checkIsLogin(mContext) && !isModifying)
		{
			final Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));//用户ID
			// The times are read from the labels at send time, so a re-sent request carries the
			// latest picks.
			map.put("time_start", tvTimeStart.getText().toString());
			map.put("time_end", tvTimeEnd.getText().toString());
			map.put("type", "2");
			LogUtil.i(TAG, "#! Url ----->" + Urls.STORE_INFO_TIME_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			// Set before the request is queued so a second pick during the round trip is deferred
			// rather than sent in parallel.
			isModifying = true;
			StringRequest modifyWorkTimeRequest = new StringRequest(Request.Method.POST, Urls.STORE_INFO_TIME_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG, "#! response --> " + response);
					isModifying = false;
					// If a newer pick is waiting, the older reply is not checked and the current
					// times are sent at once.
					if (isModifyPending) {
						modifyWorkTime();
						return;
					}
					try {
						JSONObject jObj = JSONObject.parseObject(response);
						// On a rejected update the store info is fetched again, which resets the
						// labels to the hours the server holds.
						if (jObj.getIntValue("status") != com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
							showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(String.valueOf(jObj.getIntValue("code"))));
							getStoreInfo();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showShortToast(R.string.common_tips_network);
					}
				}	
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (null != error && !TextUtils.isEmpty(error.getMessage())) {
						LogUtil.e("#! Error: ", error.getMessage());
					}
					// Cleared before the pending check so the re-sent call is not itself deferred.
					isModifying = false;
					if (isModifyPending) {
						modifyWorkTime();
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
			FcwBossApplication.getVolley().addRequest(modifyWorkTimeRequest);
		}
	}
	
}
