/*
 * Shows a paged list of past orders for the logged-in store, with an order count and a price
 * total, fetched by POST through the app's shared Volley queue. The launching intent picks one of
 * two requests: enter_mode 0 queries a dateStart–dateEnd range through doQuery, and any other
 * value queries a single time_day through listHistory. Both requests send the same store, sign and
 * paging form, share the isLoading flag so only one runs at a time, and pass the reply to
 * handleQueryResult, which fills or extends the RecordAdapter. Pull-down reloads from page 0, and
 * pull-up asks for the page after pageNo.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.ixsalor.fcwb.config.Constants;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;
import com.ixsalor.fcwb.ui.adapter.RecordAdapter;
import com.ixsalor.fcwb.util.AlertUtil;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshBase;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryQueryActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = LogUtil
			.makeLogTag(HistoryQueryActivity.class);

	// UI references.
	private RelativeLayout layoutBack;
	private RelativeLayout layoutKefu;
	private TextView tvTitle;
	private ImageView ivBack;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RecordAdapter mAdapter;
	private ImageView ivNodata;
	private TextView tvTotalPrice;
	private TextView tvTotalNum;
	/**
	 * Filter values are read from the launching intent in onCreate. dateStart and dateEnd feed
	 * doQuery, and timeDay feeds listHistory. getStringExtra leaves any of them null when its
	 * extra is absent.
	 */
	private String dateStart = "";
	private String dateEnd = "";
	private String timeDay = "";
	/**
	 * Selects the endpoint. 0 means the date-range query, and any other value, including the -1
	 * default for a missing extra, means the time_day query.
	 */
	private int enter_mode = -1;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	// load more data
	private int pageNo = 0;
	/**
	 * True while a request is in flight. doQuery and listHistory return early while it is set, and
	 * both the response and error listeners clear it.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_query);

		initialization();

		findViews();

		bindEvent();

		String title = getIntent().getStringExtra("title");
		tvTitle.setText(title);

		dateStart = getIntent().getStringExtra("dateStart");
		dateEnd = getIntent().getStringExtra("dateEnd");
		timeDay = getIntent().getStringExtra("time_day");
		enter_mode = getIntent().getIntExtra("enter_mode", -1);

		// The dialog is closed by whichever listener finishes this first request, or at once by
		// the login guard if no user is logged in.
		showLoadingDialog(true);
		
		setPageNo(0);

		// The initial load counts as a pull-down, so the adapter is cleared and page 0 is
		// requested.
		if (enter_mode == 0) {
			doQuery(getPageNo(), Constants.PUSH_DOWN, dateStart, dateEnd);
		} else {
			listHistory(getPageNo(), Constants.PUSH_DOWN, timeDay);
		}
	}

	@Override
	public void initialization() {
		super.initialization();

		// The adapter must exist before findViews attaches it to the list, which is why onCreate
		// calls initialization first.
		mAdapter = new RecordAdapter(HistoryQueryActivity.this);

	}

	@Override
	public void findViews() {
		super.findViews();

		layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
		layoutKefu = (RelativeLayout) findViewById(R.id.layout_kefu);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBack = (ImageView) findViewById(R.id.iv_back);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.query_listview);
		// The pull-to-refresh widget wraps a plain ListView, and the adapter is set on that inner
		// view.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);

		ivNodata = (ImageView) findViewById(R.id.iv_nodata);

		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvTotalNum = (TextView) findViewById(R.id.tv_total_num);

	}

	@Override
	public void bindEvent() {
		super.bindEvent();

		ivBack.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		layoutKefu.setOnClickListener(this);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(View view, int scrollDirction) {
						// Pull-down restarts from page 0 and replaces the rows, while any other
						// direction asks for pageNo + 1 and appends. For example, after two
						// pull-ups that returned rows, pageNo is 2 and the next pull-up sends
						// limit_start 3.
						if (scrollDirction == Constants.PUSH_DOWN) {
							setPageNo(0);
							if (enter_mode == 0) {
								doQuery(getPageNo(), scrollDirction, dateStart,
										dateEnd);
							} else {
								listHistory(getPageNo(), scrollDirction,
										timeDay);
							}
						} else {
							if (enter_mode == 0) {
								doQuery(getPageNo() + 1, scrollDirction,
										dateStart, dateEnd);
							} else {
								listHistory(getPageNo() + 1, scrollDirction,
										timeDay);
							}
						}

					}
				});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.layout_back:
			// Finishes with animFinish unless the activity is already finishing, so a second tap
			// does not finish it again.
			if (!(HistoryQueryActivity.this instanceof Activity)
					|| !isFinishing()) {
				animFinish();
			}
			break;
		case R.id.layout_kefu:
			confirmToMakeCall();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and animFinish runs unless the activity is already finishing.
		// In that case it returns false, so the event is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!(HistoryQueryActivity.this instanceof Activity)
					|| !isFinishing()) {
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
						// Only button index 0 dials, using the cs_phone_num string resource; other
						// indexes do nothing here.
						switch (whichButton) {
						case 0:
							CallAndroidNativeUtil.callWithPhoneNum(mContext,
									mContext.getString(R.string.cs_phone_num));
							break;

						}
					}

				});
	}

	// 订单查询
	private void doQuery(final int pageNo, final int scrollDirction,
			final String dateStart, final String dateEnd) {

		// Without a login no request is made, so the loading dialog is closed here rather than by
		// a listener.
		if (!UserManager.checkIsLogin(mContext)) {
			closeLoadingDialog();
			return;
		}

		if (isLoading)
			return;

		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", "YOUR_SIGN");
		map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
		// limit_start is the page index passed in, and limit_end is fixed at 10 per page.
		map.put("limit_start", String.valueOf(pageNo));
		map.put("limit_end", "10"); // 一页显示10个item
		map.put("time_start", dateStart);
		map.put("time_end", dateEnd);

		String url = Urls.HISTORY_INFO_URL;
		LogUtil.i(TAG, "#! Url ----->" + url);
		LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

		// Set just before queuing. Both listeners reset it and end the refresh animation, so a
		// failed request does not block later pulls.
		isLoading = true;

		StringRequest queryRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i(TAG, "#! response --> " + response);

						handleQueryResult(response, scrollDirction);

						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;

						closeLoadingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null
								&& !TextUtils.isEmpty(error.getMessage())) {
							LogUtil.e("#! Error: ", error.getMessage());
						}

						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;

						closeLoadingDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};

		FcwBossApplication.getVolley().addRequest(queryRequest);
	}

	// parse result data
	private void handleQueryResult(String result, final int scrollDirction) {

		// An empty response leaves the list, the placeholder and the totals unchanged.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				// The data field must hold an object with list, num and total_price. Parse
				// failures here or below fall into the catch.
				JSONObject dataObj = JSONObject.parseObject(jObj.getString("data"));

				// clear adapter
				if (scrollDirction == Constants.PUSH_DOWN)
					mAdapter.clear();

				List<OrderModel> orderList = JSONArray.parseArray(
						dataObj.getString("list"), OrderModel.class);

				LogUtil.i(TAG, "#!orderList.size() ---> " + orderList.size());

				mAdapter.appendToList(orderList);

				// An empty page on pull-down means there are no orders, so the placeholder is
				// shown. On pull-up it only means there are no more rows, and pageNo stays as it
				// is.
				if (orderList.size() == 0) {
					if (scrollDirction == Constants.PUSH_DOWN)
						ivNodata.setVisibility(View.VISIBLE);

				} else {

					// pageNo advances only here, so a pull-up that fails or returns nothing
					// requests the same page again next time.
					if (scrollDirction == Constants.PUSH_UP)
						pageNo++;

					ivNodata.setVisibility(View.GONE);

					// fastjson's getIntValue yields 0 for a missing field, so absent totals
					// display as 0单 and ￥0.
					int num = dataObj.getIntValue("num");
					int total_price = dataObj.getIntValue("total_price");

					tvTotalNum.setText(String.valueOf(num) + "单");
					tvTotalPrice.setText("￥" + total_price);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// The placeholder is shown only for pull-down failures. A failed pull-up keeps the
				// rows already loaded.
				if (scrollDirction == Constants.PUSH_DOWN)
					ivNodata.setVisibility(View.VISIBLE);
			}
		}

	}

	// 年、月、日订单查询
	private void listHistory(final int pageNo, final int scrollDirction,
			final String time_day) {

		// Uses the same login guard, busy guard and result handling as doQuery. Only the URL and
		// the time_day filter differ.
		if (!UserManager.checkIsLogin(mContext)) {
			closeLoadingDialog();
			return;
		}

		if (isLoading)
			return;

		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", "YOUR_SIGN");
		map.put("store_id", String.valueOf(UserManager.getStoreId(mContext)));
		map.put("limit_start", String.valueOf(pageNo));
		map.put("limit_end", "10"); // 一页显示10个item
		map.put("time_day", time_day);

		String url = Urls.HISTORY_TIME_DAY_URL;
		LogUtil.i(TAG, "#! Url ----->" + url);
		LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());

		isLoading = true;

		StringRequest listHistoryRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i(TAG, "#! response --> " + response);

						handleQueryResult(response, scrollDirction);

						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;

						closeLoadingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null
								&& !TextUtils.isEmpty(error.getMessage())) {
							LogUtil.e("#! Error: ", error.getMessage());
						}

						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;

						closeLoadingDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};

		FcwBossApplication.getVolley().addRequest(listHistoryRequest);
	}

}
