/*
 * Shows a store's bill history, with a list, running totals, a date range picker, a keyword search
 * dialog and a customer-service call prompt. When the fragment is created and each time it becomes
 * visible again, it posts the logged-in store's id to the history endpoint and fills the adapter
 * and totals from the JSON reply. Date picks travel as a Message through the shared handler, keyed
 * by the mode constants, so the chosen start or end label is updated. The query button, list taps
 * and successful searches each open another activity and pass their inputs in a Bundle.
 */
package com.ixsalor.fcwb.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.velrarix.utils.CallAndroidNativeUtil;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Urls;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.model.HistoryModel;
import com.ixsalor.fcwb.ui.activity.HistoryQueryActivity;
import com.ixsalor.fcwb.ui.activity.SearchActivity;
import com.ixsalor.fcwb.ui.adapter.ConsumerAdapter;
import com.ixsalor.fcwb.ui.fragment.base.BaseFragment;
import com.ixsalor.fcwb.util.AlertUtil;
import com.ixsalor.fcwb.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费管理Fragment
 */
public class ConsumerFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = LogUtil.makeLogTag(ConsumerFragment.class);

	private TextView tvTitle, tvDateStart, tvDateEnd, tvTotalPrice, tvTotalNum;

	private RelativeLayout layoutKefu, layoutSearch;
	private Button btnQuery;
	private ListView mListView;
	private EditText etSearch;
	private ConsumerAdapter mAdapter;

	/**
	 * Used both as the listener's mode and as Message.what, so the handler can tell which date
	 * label a picked date belongs to.
	 */
	private static final int MODE_TIME_START = 0;
	private static final int MODE_TIME_END = 1;

	/**
	 * Runs on the thread that created the fragment, so date labels are set there and not inside
	 * the picker callback; msg.obj is always a string from toDateStr.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODE_TIME_START:
				tvDateStart.setText(msg.obj.toString());
				break;
			case MODE_TIME_END:
				tvDateEnd.setText(msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_consumer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initialization creates the adapter before initView attaches it to the
		// list, and bindEvent needs the views that initView looks up.
		super.onActivityCreated(savedInstanceState);
		initialization();
		initView();
		bindEvent();
		// The first history load is delayed by half a second instead of running straight away.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getHistory();
			}
		}, 500);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.i(TAG, "#! Consumer onHiddenChanged ----> " + hidden);
		// Reloads history every time the fragment is shown again; hiding it triggers nothing.
		if (!hidden) {
			getHistory();
		}
	}

	private void initView() {
		View view = getView();
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("历史账单");

		mListView = (ListView) view.findViewById(R.id.consumer_listview);
		// mAdapter must already exist here, or the list would get a null adapter.
		mListView.setAdapter(mAdapter);

		layoutKefu = (RelativeLayout) view.findViewById(R.id.layout_kefu);
		layoutSearch = (RelativeLayout) view.findViewById(R.id.layout_search);
		btnQuery = (Button) view.findViewById(R.id.btn_query);
		tvDateEnd = (TextView) view.findViewById(R.id.tv_date_end);
		tvDateStart = (TextView) view.findViewById(R.id.tv_date_start);
		tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
		tvTotalNum = (TextView) view.findViewById(R.id.tv_total_num);
		// Both dates start as today, formatted as yyyy-MM-dd, so a query without any picks covers
		// only the current day.
		tvDateStart.setText(toDateStr(new Date()));
		tvDateEnd.setText(toDateStr(new Date()));
	}

	@Override
	public void initialization() {
		super.initialization();
		mAdapter = new ConsumerAdapter(getActivity());
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		layoutKefu.setOnClickListener(this);
		layoutSearch.setOnClickListener(this);
		tvDateEnd.setOnClickListener(this);
		tvDateStart.setOnClickListener(this);
		btnQuery.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is turned into a period keyword, and only positions 0 to 3
				// give a non-empty one.
				listHistory(getTimeDay(position));
			}
		});
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_kefu:
			confirmToMakeCall();
			break;
		case R.id.layout_search:
			showSearchDialog();
			// The keyboard is requested half a second later; etSearch is assigned by
			// showSearchDialog, which has already run by then.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeyboard(etSearch);
				}
			}, 500);
			break;
		case R.id.tv_date_start:
			initDatePickerDialog(MODE_TIME_START);
			break;
		case R.id.tv_date_end:
			initDatePickerDialog(MODE_TIME_END);
			break;
		case R.id.btn_query:
			doQuery();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示警告对话框询问用户意见
	 */
	private void confirmToMakeCall() {
		AlertUtil.showCustomDialog(getActivity(), "确定要拨打客服电话：\n400-000-0000 ？", R.string.confirm, R.string.cancel, new AlertUtil.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				// Only button index 0 dials the number from resources; any other index just closes
				// the prompt.
				case 0:
					// 打电话操作
					CallAndroidNativeUtil.callWithPhoneNum(getActivity(), getActivity().getString(R.string.cs_phone_num));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 获取历史账单
	 */
	private void getHistory() {
		// If no user is logged in, no request is made and the list and totals stay as they were.
		if (UserManager.checkIsLogin(getActivity())) {
			final Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("store_id", String.valueOf(UserManager.getStoreId(getActivity())));
			LogUtil.i(TAG, "#! Url ----->" + Urls.HISTORY_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			// Volley calls back asynchronously; errors are only logged, so a failed request leaves
			// the screen unchanged with no message.
			StringRequest getOrderListRequest = new StringRequest(Request.Method.POST, Urls.HISTORY_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG, "#! response --> " + response);
					handleHistoryResult(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null && !TextUtils.isEmpty(error.getMessage())) {
						LogUtil.e("#! Error: ", error.getMessage());
					}
				}
			}) {
				// Volley sends these entries as the form-encoded POST body.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return map;
				}
			};
			FcwBossApplication.getVolley().addRequest(getOrderListRequest);
		}
	}

	/**
	 * 历史账单列表请求成功后的处理
	 */
	private void handleHistoryResult(String result) {
		// An empty reply is ignored without any message.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				int status = jObj.getIntValue("status");
				// A missing status reads as 0 through getIntValue; any non-success status shows
				// the message that Error maps from the reply's code.
				if (status != com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
					String code = String.valueOf(jObj.getIntValue("code"));
					showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
				} else {
					JSONObject dataObj = JSONObject.parseObject(jObj.getString("data"));
					// The old rows are cleared before the new list is appended, so each reload
					// replaces the list instead of adding to it.
					mAdapter.clear();
					List<HistoryModel> historyList = JSONArray.parseArray(dataObj.getString("list"), HistoryModel.class);
					LogUtil.i(TAG, "#!orderList.size() ---> " + historyList.size());
					mAdapter.appendToList(historyList);
					int total_num = dataObj.getIntValue("total_num");
					float total_price = dataObj.getFloatValue("total_price");
					// For example, total_num 12 shows as "12单".
					tvTotalNum.setText(total_num + "单");
					tvTotalPrice.setText("￥" + MUtil.getAccurate0(total_price));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast(getString(R.string.common_tips_network));
			}
		}
	}

	/**
	 * 请求账单列表中的查询项
	 */
	private void doQuery() {
		Bundle b = new Bundle();
		b.putString("dateStart", tvDateStart.getText().toString());
		b.putString("dateEnd", tvDateEnd.getText().toString());
		b.putString("title", "查询");
		// enter_mode 0 tells HistoryQueryActivity to read the date range; listHistory sends 1 with
		// a period keyword instead.
		b.putInt("enter_mode", 0);
		openActivity(HistoryQueryActivity.class, b);
	}

	private void initDatePickerDialog(int mode) {
		// The picker always opens on today's date, whatever the label currently shows.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		DatePickerDialog dateDialog;
		dateDialog = new DatePickerDialog(getActivity(), new MyDateSetListener(mode), year, month, day);
		dateDialog.setCancelable(true);
		dateDialog.show();
	}

	class MyDateSetListener implements DatePickerDialog.OnDateSetListener {

		/**
		 * Holds MODE_TIME_START or MODE_TIME_END and tells the handler which label to update.
		 */
		private int mode = -1;

		public MyDateSetListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			Message msg = Message.obtain();
			msg.what = mode;
			// The deprecated Date constructor counts years from 1900, so the year is offset; the
			// month is zero-based in both the picker and Date, so it passes through unchanged.
			msg.obj = toDateStr(new Date(year - 1900, month, day));

			handler.sendMessage(msg);
		}
	}

	/**
	 * 格式化日期
	 */
	public static String toDateStr(Date date) {
		// A new formatter is made on each call; MM is one-based, so January formats as 01.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 输入搜索内容dialog
	 * */
	private void showSearchDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search, null);
		// The dialog is kept in the inherited dialog field so the editor and button listeners
		// below can dismiss it later.
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle_2);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A vertical offset of minus the full display height pushes the window toward the top edge
		// of the screen.
		wl.y = -getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		etSearch = (EditText) view.findViewById(R.id.et_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; other editor actions pass through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard(etSearch);
					String content = etSearch.getText().toString();
					// Blank input keeps the dialog open and shows a prompt; non-blank input starts
					// the search and closes the dialog at once, without waiting for the reply.
					if (TextUtils.isEmpty(content)) {
						showShortToast("请先输入查找内容");
					} else {
						doSearch(content);
						dialog.dismiss();
					}
				}
				// Returning false leaves the editor action unconsumed.
				return false;
			}
		});

		TextView tvSearch = (TextView) view.findViewById(R.id.tv_search);
		// This label closes the dialog and hides the keyboard without searching.
		tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(etSearch);
				dialog.dismiss();
			}
		});

		// Cancelling by back press or by touching outside also hides the keyboard.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideKeyboard(etSearch);
			}
		});

		dialog.show();
	}

	/**
	 * 界面搜索
	 * */
	private void doSearch(String content) {
		if (UserManager.checkIsLogin(getActivity())) {
			final Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("store_id", String.valueOf(UserManager.getStoreId(getActivity())));
			// Asks for at most the first 50 matches, starting from offset 0.
			map.put("limit_start", "0");
			map.put("limit_end", "50");
			map.put("search_name", content);
			LogUtil.i(TAG, "#! Url ----->" + Urls.SHOP_SEARCH_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			StringRequest searchRequest = new StringRequest(Request.Method.POST, Urls.SHOP_SEARCH_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG, "#! response --> " + response);
					handleSearchResult(response);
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
				protected Map<String, String> getParams() throws AuthFailureError {
					return map;
				}
			};
			FcwBossApplication.getVolley().addRequest(searchRequest);
		}
	}

	/**
	 * Only the status is checked here; on success the raw reply string is passed to SearchActivity
	 * to parse.
	 */
	private void handleSearchResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				int status = jObj.getIntValue("status");
				if (status != com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
					String code = String.valueOf(jObj.getIntValue("code"));
					showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
				} else {
					Bundle b = new Bundle();
					b.putString("search", result);
					openActivity(SearchActivity.class, b);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast(getString(R.string.common_tips_network));
			}
		}
	}

	private void listHistory(String time_day) {
		Bundle b = new Bundle();
		b.putString("time_day", time_day);
		b.putString("title", "查询");
		// enter_mode 1 sends a period keyword such as "today" in place of a date range.
		b.putInt("enter_mode", 1);
		openActivity(HistoryQueryActivity.class, b);
	}

	/** 今天、本周、本月、今年 */
	private String currentTitle = "";

	/**
	 * Also sets currentTitle to the matching label; any position other than 0 to 3 returns an
	 * empty string and leaves currentTitle as it was.
	 */
	private String getTimeDay(int position) {
		String timeDay = "";
		switch (position) {
		case 0:
			timeDay = "today";
			currentTitle = "今天";
			break;
		case 1:
			timeDay = "toweek";
			currentTitle = "本周";
			break;
		case 2:
			timeDay = "tomonth";
			currentTitle = "本月";
			break;
		case 3:
			timeDay = "toyear";
			currentTitle = "今年";
			break;
		default:
			break;
		}
		return timeDay;
	}
}
