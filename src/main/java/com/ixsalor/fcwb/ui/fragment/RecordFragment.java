/*
 * Shows a store's order list with pull-to-refresh paging, a header with the store name and
 * settlement figures, a search dialog and a per-order confirm action. The host activity must
 * implement onFresh. On attach the fragment publishes its handler in Constants.recordHandler, so
 * other code can send message 0 to reload the first page. Every list load goes through
 * getOrderList, which posts a form to the shop home URL and hands the JSON to
 * handleGetOrderListResult. pageNo advances only after a pull-up that returned rows. Search and
 * order confirmation each send their own POST request and handle the reply separately.
 */
package com.ixsalor.fcwb.ui.fragment;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixsalor.fcwb.config.Constants;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.ui.activity.SearchActivity;
import com.ixsalor.fcwb.ui.adapter.NewRecordAdapter;
import com.ixsalor.fcwb.ui.fragment.base.BaseFragment;
import com.ixsalor.fcwb.util.AlertUtil;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshBase;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = LogUtil.makeLogTag(RecordFragment.class);
	/**
	 * Host activity callback, cast in onAttach; doRefresh calls it before every pull-to-refresh
	 * reload.
	 */
	private onFresh onFresh;
	private TextView tvTitle;
	private RelativeLayout layoutKefu, layoutSearch;
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private NewRecordAdapter mAdapter;
	
	private TextView tvStoreName, tvCheckoutType, tvCheckoutPrice,tvCheckoutTime;
	private ImageView  ivNodata;
	/**
	 * Page index sent as limit_start. It is reset to 0 on pull-down, on handler message 0 and
	 * after a successful confirm, and it rises by one only when a pull-up returns rows.
	 */
	private int pageNo = 0;
	private EditText etSearch;
	
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	/**
	 * Callback the host activity must implement; it is invoked at the start of each
	 * pull-to-refresh.
	 */
	public interface onFresh{
		public void onFresh();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement onFresh fails this cast, which is rethrown as
			// ClassCastException, so the fragment cannot attach to it.
			onFresh = (onFresh) activity;
			// Publishes this fragment's handler so code elsewhere can trigger a first-page reload
			// by sending message 0.
			Constants.recordHandler = handler;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClassCastException(activity.toString() + "must implement RecordFragment");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the shared reference only if it still points at this handler, so a newer
		// RecordFragment that has already replaced it keeps its registration.
		if (Constants.recordHandler == handler) {
			Constants.recordHandler = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_record, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initialization creates the adapter that initView attaches to the list,
		// and bindEvent needs the views that initView looks up.
		initialization();
		initView();
		bindEvent();
		// The first load of page 0 is deferred by 500 ms on the fragment's handler rather than run
		// directly here.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getOrderList(getPageNo(), Constants.PUSH_DOWN);
			}
		}, 500);
	}
	
	private void initView() {
		View view = getView();
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_order);
		layoutKefu = (RelativeLayout)view.findViewById(R.id.layout_kefu);
		layoutSearch = (RelativeLayout)view.findViewById(R.id.layout_search);
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.record_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		tvStoreName = (TextView)view.findViewById(R.id.tv_store_name);
		tvCheckoutType = (TextView)view.findViewById(R.id.tv_checkout_type);
		tvCheckoutPrice = (TextView)view.findViewById(R.id.tv_checkout_price);
		tvCheckoutTime = (TextView)view.findViewById(R.id.tv_checkout_time);
		ivNodata = (ImageView)view.findViewById(R.id.iv_nodata);
	}
	
	@Override
	public void initialization() {
		super.initialization();
		mAdapter = new NewRecordAdapter(getActivity());
		// Confirm taps inside the adapter's rows come back here with the row's order model and go
		// on to doOrderConfirm.
		mOnConfirmListener = new NewRecordAdapter.OnConfirmClickListener() {
			@Override
			public void onConfirm(OrderModel om) {
				doOrderConfirm(om);
			}
		};
		mAdapter.setmOnConfirmClickListener(mOnConfirmListener);
	}
	
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		layoutKefu.setOnClickListener(this);
		layoutSearch.setOnClickListener(this);
		
		// The widget reports whether the user pulled down or pushed up, and that direction decides
		// between a reload and the next page.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(View refreshView,final int scrollDirction) {
            	doRefresh(scrollDirction);
            }
        });
	}
	
	// scrollDirction PUSH_DOWN reloads from the first page, otherwise the next page is loaded
	private void doRefresh(int scrollDirction){
		// The host is notified before the request, even when getOrderList then sends nothing
		// because a load is running or the user is logged out.
		onFresh.onFresh();
		if(scrollDirction==Constants.PUSH_DOWN){
			setPageNo(0);
			getOrderList(getPageNo(),scrollDirction);
		}else{
			// The next index is requested, but pageNo itself moves only once
			// handleGetOrderListResult sees rows. For example, pageNo 2 requests 3; an empty or
			// failed reply leaves pageNo at 2, so the next pull-up asks for 3 again.
			getOrderList(getPageNo()+1,scrollDirction);
		}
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
			// showSearchDialog has just assigned etSearch, and the keyboard is opened for it 500
			// ms later on the handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeyboard(etSearch);
				}
			},500);
			break;
		}
	}

	private void confirmToMakeCall() {
		AlertUtil.showCustomDialog(getActivity(), "确定要拨打客服电话：\n400-000-0000 ？", R.string.confirm, R.string.cancel, new AlertUtil.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				// Button index 0 dials the number from the cs_phone_num string resource; any other
				// index does nothing here.
				case 0:
					CallAndroidNativeUtil.callWithPhoneNum(getActivity(), getActivity().getString(R.string.cs_phone_num));
					break;
				}
			}
		});
	}
	
	/**
	 * True while a list request is in flight; further getOrderList calls are dropped until the
	 * response or error listener clears it.
	 */
	private boolean isLoading =false;
	private void getOrderList(final int pageNo, final int scrollDirction) {
		// Nothing is sent when the user is not logged in or a list request is already running.
		if (UserManager.checkIsLogin(getActivity()) && !isLoading) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("store_id", String.valueOf(UserManager.getStoreId(getActivity())));
			// The page index goes out as limit_start, with a fixed 10 as limit_end.
			map.put("limit_start", String.valueOf(pageNo));
			map.put("limit_end", "10");
			
			LogUtil.i(TAG, "#! Url ----->" + Urls.SHOP_HOME_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			isLoading = true;
			StringRequest getOrderListRequest = new StringRequest(Request.Method.POST, Urls.SHOP_HOME_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG, "#! response --> " + response);
					// The refresh indicator is stopped and the loading flag cleared before
					// parsing; the error listener does the same, so either outcome releases the
					// guard.
					mPullToRefreshListView.onRefreshComplete();
					isLoading = false;
					handleGetOrderListResult(response, scrollDirction);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null && !TextUtils.isEmpty(error.getMessage())) {
						LogUtil.e("#! Error: ", error.getMessage());
					}
					mPullToRefreshListView.onRefreshComplete();
					isLoading = false;
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley reads the form body from this captured map.
					return map;
				}
			};
			FcwBossApplication.getVolley().addRequest(getOrderListRequest);
		}
	}

	private void handleGetOrderListResult(String result, int scrollDirction) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				// Any status other than success shows the message that Error maps the response
				// code to, and the list stays as it was.
				if (jObj.getIntValue("status") == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
					// data arrives as a nested JSON value and is parsed again from its string
					// form.
					JSONObject dataObj = JSONObject.parseObject(jObj.getString("data"));
					if(scrollDirction==Constants.PUSH_DOWN){
						// A pull-down replaces the list contents, while a pull-up appends to the
						// rows already shown.
						mAdapter.clear();
					}
					int checkout_type = dataObj.getIntValue("checkout_type");
					String storeName = dataObj.getString("title");
					tvStoreName.setText(storeName);
					
					// checkout_type 1 shows a monthly settlement amount with its expected date,
					// and 2 shows the account balance. Any other value leaves the previous header
					// texts. For type 1, checkout_price is read as an int; for type 2 it is shown
					// as the raw string.
					if (checkout_type == 1) {
						int checkout_price = dataObj.getIntValue("checkout_price");
						tvCheckoutPrice.setText("￥" + checkout_price);
						tvCheckoutType.setText("本月需月结");
						String time = dataObj.getString("checkout_time");
						tvCheckoutTime.setText("预计" + time + "结算") ;
					} else if (checkout_type == 2) {
						tvCheckoutType.setText("账户余额");
						String balance = dataObj.getString("checkout_price");
						tvCheckoutPrice.setText("￥" + balance);
					}
					
					List<OrderModel> orderList = JSONArray.parseArray(dataObj.getString("list"), OrderModel.class);
					LogUtil.i(TAG, "#!orderList.size() ---> "+orderList.size());
					mAdapter.appendToList(orderList);
					// An empty page shows the no-data image only on pull-down. On pull-up an empty
					// page changes nothing, so the page counter stays put.
					if(orderList.size()==0){
						if(scrollDirction == Constants.PUSH_DOWN){
							ivNodata.setVisibility(View.VISIBLE);
						}
					}else{
						ivNodata.setVisibility(View.GONE);
						// Only a pull-up that returned rows moves pageNo forward, because
						// pull-down loads already start from a pageNo reset to 0.
						if(scrollDirction == Constants.PUSH_UP){
							this.pageNo++;
						}
					}
				} else {
					String code = String.valueOf(jObj.getIntValue("code"));
					showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A malformed reply during a pull-down shows the no-data image; the adapter was
				// cleared only if parsing got that far.
				if(scrollDirction == Constants.PUSH_DOWN){
					ivNodata.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void showSearchDialog(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search, null);
		// dialog is not declared in this class; the editor and cancel listeners below refer to
		// this same instance.
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle_2);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window is shifted up by the full display height, with its width matching the screen
		// and its height wrapping the content.
		wl.y = -getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		etSearch =  (EditText)view.findViewById(R.id.et_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Empty input shows a toast and
				// keeps the dialog open; otherwise the search runs and the dialog closes. Both
				// branches return false.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					 hideKeyboard(etSearch);
					 String content = etSearch.getText().toString();
					 if(TextUtils.isEmpty(content)){
						 showShortToast("请先输入查找内容");
					 }else{
						 doSearch(content);
						 dialog.dismiss();
					 }
					 return false;
				}
				return false;
			}
		});
		
		TextView tvSearch = (TextView)view.findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search label only hides the keyboard and closes the dialog.
				hideKeyboard(etSearch);
				dialog.dismiss();
			}
		});
		
		// Cancelling by the back key or by touching outside the dialog also hides the keyboard.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				hideKeyboard(etSearch);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Listener created in initialization and handed to the adapter.
	 */
	private NewRecordAdapter.OnConfirmClickListener mOnConfirmListener;
	/**
	 * Unlike getOrderList, this has no in-flight guard and always sends limit_start 0 with
	 * limit_end 50 plus the search text.
	 */
	private void doSearch(String content) {
		if (UserManager.checkIsLogin(getActivity())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sign", "xing");
			map.put("store_id", String.valueOf(UserManager.getStoreId(getActivity())));
			map.put("limit_start", "0");
			map.put("limit_end", "50");
			map.put("search_name", content);
			
			LogUtil.i(TAG, "#! Url ----->" + Urls.SHOP_SEARCH_URL);
			LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
			
			StringRequest getOrderListRequest = new StringRequest(Request.Method.POST, Urls.SHOP_SEARCH_URL, new Response.Listener<String>() {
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
			FcwBossApplication.getVolley().addRequest(getOrderListRequest);
		}
		
	}

	private void handleSearchResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				if (jObj.getIntValue("status") == com.ixsalor.fcwb.config.Response.STATUS_SUCCESS) {
					// On success the raw response string, not a parsed list, is passed to
					// SearchActivity under the key "search".
					Bundle b = new Bundle();
					b.putString("search", result);
					openActivity(SearchActivity.class, b);
				} else {
					String code = String.valueOf(jObj.getIntValue("code"));
					showShortToast(com.ixsalor.fcwb.config.Error.getErrorMsg(code));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures show the generic network tip.
				showShortToast(getString(R.string.common_tips_network));
			}
		}
	}
	
	/**
	 * Handler bound to the looper of the thread that constructs the fragment. It is shared through
	 * Constants.recordHandler and also runs the delayed first load and the delayed keyboard
	 * opening.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 resets paging and reloads the first page; other codes are ignored.
			case 0:
				setPageNo(0);
				getOrderList(getPageNo(),Constants.PUSH_DOWN);
				break;
			default:
				break;

			}
		};
	};
	
	private void doOrderConfirm(OrderModel om) {
		if (om == null) {
			return;
		}
		// Only orders whose is_confirm is 2 are sent, and that same value goes out as the
		// is_confirm parameter.
		if (om.getIs_confirm() == 2) {
			doOrderConfirmRequest(om);
		}
	}

	private void doOrderConfirmRequest(OrderModel om) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", "xing");
		map.put("order_id", String.valueOf(om.getOrder_id()));
		map.put("is_confirm", String.valueOf(om.getIs_confirm()));
		
		LogUtil.i(TAG, "#! Url ----->" + Urls.ORDER_CONFIRM_URL);
		LogUtil.i(TAG, "#! map.toString() ----->" + map.toString());
		// The progress dialog is closed in both the response and the error listener.
		showSimpleProgressDialog("确定中...");
		StringRequest request = new StringRequest(Request.Method.POST, Urls.ORDER_CONFIRM_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i(TAG, "#! response --> " + response);
				closeDialog();
				handleDoConfirmResult(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && !TextUtils.isEmpty(error.getMessage())) {
					LogUtil.e("#! Error: ", error.getMessage());
				}
				closeDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		FcwBossApplication.getVolley().addRequest(request);
		
	}

	private void handleDoConfirmResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = JSONObject.parseObject(result);
				// A successful confirm reloads the list from page 0; a non-success status does
				// nothing.
				if(jObj.getIntValue("status")==com.ixsalor.fcwb.config.Response.STATUS_SUCCESS){
					setPageNo(0);
					getOrderList(getPageNo(),Constants.PUSH_DOWN);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast(getString(R.string.common_tips_network));
			}
		}

	}
	
}
