/*
 * Hosts the signed-in main screen: three tab fragments (orders, consumer history, settings), a
 * badge counting stored orders, push-service start-up and double-back-press exit. onCreate
 * finishes at once when no user is logged in; otherwise it wires views, starts push, reads any
 * push action from the launching intent, then builds fresh fragments or restores saved ones. The
 * fragments array is indexed by the TAB_ constants and currentTabIndex points into it;
 * updateSelection is the one place that swaps fragments and tab highlighting. actionCode, set by
 * handleNewIntent, later decides in showNumTips whether stored orders survive the badge refresh.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.velrarix.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.Constants;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.db.DBManager;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.push.PushAction;
import com.ixsalor.fcwb.push.Utils;
import com.ixsalor.fcwb.ui.activity.base.BaseFragmentActivity;
import com.ixsalor.fcwb.ui.fragment.ConsumerFragment;
import com.ixsalor.fcwb.ui.fragment.RecordFragment;
import com.ixsalor.fcwb.ui.fragment.SettingFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, RecordFragment.onFresh, SettingFragment.LogOut {
	private static final String TAG = LogUtil.makeLogTag(MainActivity.class);
	private static final int TAB_RECORD = 0;
	private static final int TAB_HISTORY = 1;
	private static final int TAB_SETTIBG = 2;
	private LinearLayout tabConsumerHistory, tabSetting;
	private FrameLayout tabRecord;
	private View line1, line2, line3;
	private TextView tvOrder, tvHistory, tvSetting,tvTips;
	private RecordFragment recordFragment;
	private ConsumerFragment consumerFragment;
	private SettingFragment settingFragment;
	/**
	 * Order must match the TAB_ constants: recordFragment at 0, consumerFragment at 1,
	 * settingFragment at 2.
	 */
	private Fragment[] fragments;
	/**
	 * Time of the last back press that only showed the exit toast; 0 makes the first press always
	 * fall outside the 2000 ms window.
	 */
	private long mExitTime = 0;
	private boolean isFirstEnter = true;
	private int currentTabIndex = 0;
	/**
	 * Last "PUSH_ACTION" extra received, -1 when the intent carried none.
	 */
	private int actionCode=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Without a login nothing below runs, so views, fragments and push stay uninitialised.
		if (!UserManager.checkIsLogin(mContext)) {
			defaultFinish();
		} else {
			initialization();
			// findViews must precede bindEvent, which sets listeners on the views it looks up.
			findViews();
			bindEvent();
			initPushService();
			handleNewIntent(getIntent());
			// A null bundle means a fresh start; otherwise the fragment manager already holds the
			// old fragments and the saved tab index is reused.
			if (savedInstanceState == null) {
				initFragment();
			} else {
				currentTabIndex = savedInstanceState.getInt("currentTabIndex");
				restoreFragment();
			}
			UmengUpdateAgent.update(this);
		}
	}

	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void findViews() {
		super.findViews();
		tabRecord = (FrameLayout) findViewById(R.id.tab_record);
		tabConsumerHistory = (LinearLayout) findViewById(R.id.tab_consumerHistory);
		tabSetting = (LinearLayout) findViewById(R.id.tab_setting);
		line1 = findViewById(R.id.v1);
		line2 = findViewById(R.id.v2);
		line3 = findViewById(R.id.v3);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvHistory = (TextView) findViewById(R.id.tv_history);
		tvSetting = (TextView) findViewById(R.id.tv_setting);
		tvTips = (TextView) findViewById(R.id.tv_tips);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		tabRecord.setOnClickListener(this);
		tabConsumerHistory.setOnClickListener(this);
		tabSetting.setOnClickListener(this);
	}

	private void initFragment() {
		LogUtil.i(TAG,"#! ******************* initFragment ****************--->");
		consumerFragment = new ConsumerFragment();
		recordFragment = new RecordFragment();
		settingFragment = new SettingFragment();
		fragments = new Fragment[] { recordFragment, consumerFragment,
				settingFragment };
		// Only the record tab is added here; the other two are added lazily by updateSelection on
		// first selection, tagged "1" and "2".
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, recordFragment,
						String.valueOf(TAB_RECORD)).show(recordFragment)
				.commit();
	}

	private void restoreFragment() {
		LogUtil.i(TAG, "#! ******************* restoreFragment ****************--->");
		consumerFragment = (ConsumerFragment) getOriginalFragment(TAB_HISTORY);
		recordFragment = (RecordFragment) getOriginalFragment(TAB_RECORD);
		settingFragment = (SettingFragment) getOriginalFragment(TAB_SETTIBG);
		fragments = new Fragment[] { recordFragment, consumerFragment,
				settingFragment };
		// the restored fragments come back shown: only the selected tab's stays so
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// Fragments newly created by getOriginalFragment are not added yet, so isAdded skips
			// them instead of hiding a detached fragment.
			if (fragment.isAdded() && fragment != fragments[currentTabIndex]) {
				trx.hide(fragment);
			}
		}
		trx.commit();
		// currentTabIndex already equals the index, so this only redraws tab highlighting and
		// starts no fragment transaction.
		updateSelection(currentTabIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentTabIndex", currentTabIndex);
	}

	/**
	 * Looks up a fragment by its tab tag ("0", "1" or "2") and falls back to a new, unattached
	 * instance; an unknown tab yields null.
	 */
	private Fragment getOriginalFragment(int tab) {
		Fragment fragment = null;
		switch (tab) {
		case TAB_RECORD:
			fragment = getSupportFragmentManager().findFragmentByTag(
					String.valueOf(TAB_RECORD)) == null ? new RecordFragment()
					: getSupportFragmentManager().findFragmentByTag(
							String.valueOf(TAB_RECORD));
			break;
		case TAB_HISTORY:
			fragment = getSupportFragmentManager().findFragmentByTag(
					String.valueOf(TAB_HISTORY)) == null ? new ConsumerFragment()
					: getSupportFragmentManager().findFragmentByTag(
							String.valueOf(TAB_HISTORY));
			break;
		case TAB_SETTIBG:
			fragment = getSupportFragmentManager().findFragmentByTag(
					String.valueOf(TAB_SETTIBG)) == null ? new SettingFragment()
					: getSupportFragmentManager().findFragmentByTag(
							String.valueOf(TAB_SETTIBG));
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * Starts the push library with the "api_key" meta-data value, then registers a custom
	 * notification layout under builder id 1. Layout and view ids are resolved by name at runtime,
	 * so renaming those resources breaks the builder without a compile error (getIdentifier
	 * returns 0 for unknown names).
	 */
	private void initPushService() {
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(this,
						"api_key"));
		String pkgName = getPackageName();


		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				res.getIdentifier("notification_custom_builder", "layout",
						pkgName),
				res.getIdentifier("notification_icon", "id", pkgName),
				res.getIdentifier("notification_title", "id", pkgName),
				res.getIdentifier("notification_text", "id", pkgName));
		// Notifications cancel themselves when tapped and use the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(
				this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(res.getIdentifier("app_icon",
				"drawable", pkgName));
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports visibility to the push library; onStop sends the matching stop call.
		PushManager.activityStarted(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		PushManager.activityStoped(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only actionCode is updated here; onResume follows and showNumTips then acts on the new
		// value.
		handleNewIntent(intent);
	}

	private void handleNewIntent(Intent intent) {
		actionCode=intent.getIntExtra("PUSH_ACTION", -1);
		LogUtil.i(TAG, "#! onNewIntent -- Action ---->  "+PushAction.getActionType(String.valueOf(actionCode)));
		// A bind action carries the push user id, which is sent to the server as this device's
		// token.
		if (actionCode == PushAction.ON_BIND) {
			bindToken(intent.getStringExtra(PushAction.USER_ID));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "#! ------>onResume --isFirstEnter ------>"
				+ isFirstEnter);
		showNumTips();
	}

	/**
	 * Reads all stored orders; e.g. three rows show "3" on the badge. Orders are cleared right
	 * after counting unless the activity was reached through a refresh or notification push, and
	 * the record screen is poked through Constants.recordHandler if one is registered.
	 */
	private void showNumTips() {
		LogUtil.i(TAG, "#! ------> showNumTips()");
		List<OrderModel> mList = DBManager.getInstance(mContext)
				.queryAllOrders();
		if (mList != null && mList.size() > 0) {
			tvTips.setText(String.valueOf(mList.size()));
			tvTips.setVisibility(View.VISIBLE);
			// keep stored orders when the activity was opened by an order push
			if (actionCode != PushAction.ON_REFRESH
					&& actionCode != PushAction.NOTIFICATION_ENTER) {
				DBManager.getInstance(mContext).clearOrders();
			}
			if (Constants.recordHandler != null) {
				Constants.recordHandler.sendEmptyMessage(0);
			}
		}else {
			tvTips.setText("");
			tvTips.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_record:
			updateSelection(TAB_RECORD);
			break;
		case R.id.tab_consumerHistory:
			updateSelection(TAB_HISTORY);
			break;
		case R.id.tab_setting:
			updateSelection(TAB_SETTIBG);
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
				// Example: a press at 10000 ms and another at 11500 ms differ by 1500, so the app
				// exits; a second press at 12500 ms only shows the toast again and resets the
				// timer.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					mExitTime = System.currentTimeMillis();
					showShortToast(R.string.common_tips_exit);
				} else {
					// Analytics are told before the process is killed with System.exit.
					MobclickAgent.onKillProcess(mContext);
					defaultFinish();
					System.exit(0);
				}
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Greys all three tabs first, then highlights the chosen one. Switching from tab 0 to 2 hides
	 * fragments[0], adds fragments[2] under tag "2" if needed and shows it; that tag is what
	 * getOriginalFragment looks up after a restore. Choosing the current tab again only redraws
	 * the highlight.
	 */
	private void updateSelection(int index) {
		line1.setVisibility(View.INVISIBLE);
		tvOrder.setTextColor(res.getColor(R.color.grey_5d));
		line2.setVisibility(View.INVISIBLE);
		tvHistory.setTextColor(res.getColor(R.color.grey_5d));
		line3.setVisibility(View.INVISIBLE);
		tvSetting.setTextColor(res.getColor(R.color.grey_5d));
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], index + "");
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
		switch (index) {
		case TAB_RECORD:
			line1.setVisibility(View.VISIBLE);
			tvOrder.setTextColor(res.getColor(R.color.theme_blue));
			break;
		case TAB_HISTORY:
			// Leaving for history or settings discards stored orders and hides the badge; the
			// record tab keeps them.
			DBManager.getInstance(mContext).clearOrders();
			line2.setVisibility(View.VISIBLE);
			tvHistory.setTextColor(res.getColor(R.color.theme_blue));
			tvTips.setText("");
			tvTips.setVisibility(View.INVISIBLE);
			break;
		case TAB_SETTIBG:
			DBManager.getInstance(mContext).clearOrders();
			line3.setVisibility(View.VISIBLE);
			tvSetting.setTextColor(res.getColor(R.color.theme_blue));
			tvTips.setText("");
			tvTips.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFresh() {
		tvTips.setText("");
		tvTips.setVisibility(View.INVISIBLE);
		DBManager.getInstance(mContext).clearOrders();
	}

	/**
	 * Posts the push token with the user and store ids as form fields, only while logged in; the
	 * response is just logged and failures are logged without telling the user.
	 */
	private void bindToken(final String token) {
		if (UserManager.checkIsLogin(mContext)) {
			final Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("user_id", String.valueOf(UserManager.getUserId(mContext)));
			map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
			map.put("phone_type", "2");
			map.put("token", token);
			LogUtil.i(TAG, "#! Url ----->" + Urls.ADD_TOKEN_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			StringRequest bindTokenRequest = new StringRequest(Request.Method.POST,
			        Urls.ADD_TOKEN_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG, "#! response --> " + response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null && !TextUtils.isEmpty(error.getMessage())) {
						LogUtil.e("#! Error: ", error.getMessage());
					}
				}
			}) {
				@Override
				protected Map<String, String> getParams()
				throws AuthFailureError {
					return map;
				}
			};
			FcwBossApplication.getVolley().addRequest(bindTokenRequest);
		}
	}

	@Override
	public void onLogOut() {
		UserManager.logout(mContext);
		openActivityClearTop(LoginActivity.class, null);
		defaultFinish();
	}
	
}
