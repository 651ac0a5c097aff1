/*
 * Shows a list of orders parsed from a JSON string passed in the "search" intent extra. onCreate
 * runs initialization, findViews and bindEvent in that order, because findViews attaches the
 * adapter built in initialization and bindEvent needs the views that findViews looked up. Only
 * then is the extra handed to handleResult, which refills the RecordAdapter and toggles the
 * no-data image. The back image, the back layout and the hardware back key all close the screen
 * with animFinish, and the customer-service layout opens a confirm dialog before dialing.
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
import com.velrarix.utils.CallAndroidNativeUtil;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;
import com.ixsalor.fcwb.ui.adapter.RecordAdapter;
import com.ixsalor.fcwb.util.AlertUtil;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshListView;

import java.util.List;

/**
 * @todo: 搜索结果
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = LogUtil.makeLogTag(SearchActivity.class);
    private RelativeLayout layoutBack, layoutKefu;
    private TextView tvTitle;
    private ImageView ivBack, ivNodata;


    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private RecordAdapter mAdapter;

    /**
     * Starts as an empty string; onCreate overwrites it with the raw extra, which is null if the
     * caller put no "search" extra.
     */
    private String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initialization();
        findViews();
        bindEvent();

        result = getIntent().getStringExtra("search");
        handleResult(result);
    }

    @Override
    public void initialization() {
        super.initialization();

        // Created before findViews so the list view can be bound to it; handleResult later fills
        // this same instance.
        mAdapter = new RecordAdapter(this);
    }

    @Override
    public void findViews() {
        super.findViews();

        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        layoutKefu = (RelativeLayout) findViewById(R.id.layout_kefu);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        // The list is bound while still empty; rows appear only when handleResult appends orders
        // to the adapter.
        mListView.setAdapter(mAdapter);

        ivNodata = (ImageView) findViewById(R.id.iv_nodata);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();

        ivBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutKefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Skips animFinish when the activity is already finishing, so repeated back taps
                // don't start a second close.
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;
            case R.id.iv_back:
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;
            case R.id.layout_kefu:
                confirmToMakeCall();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run alongside
        // animFinish; while already finishing it returns false without acting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this instanceof Activity && isFinishing()) return false;
            animFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void confirmToMakeCall() {
        AlertUtil.showCustomDialog(mContext, "确定要拨打客服电话：\n400-123-4567 ？", R.string.confirm, R.string.cancel, new AlertUtil.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                // Button index 0 is the confirm choice and dials the number from the cs_phone_num
                // string resource; any other index only closes the dialog.
                switch (whichButton) {
                    case 0:
                        CallAndroidNativeUtil.callWithPhoneNum(mContext, mContext.getString(R.string.cs_phone_num));
                        break;

                    default:
                        break;
                }
            }

        });
    }

    private void handleResult(String result) {

        // A null or empty extra leaves the adapter untouched and the no-data image at its layout
        // visibility.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // The outer and "data" objects are parsed before the try, so only list parsing and display
        // are covered by the catch below.
        JSONObject obj = JSONObject.parseObject(result);
        JSONObject dataObj = JSONObject.parseObject(obj.getString("data"));

        // Cleared first so the new orders replace any earlier rows instead of adding to them.
        mAdapter.clear();

        dataObj.getIntValue("checkout_type");
        try {

            // Any exception in this block, for example a "list" value that can't be mapped to
            // OrderModel, is caught and shows the no-data image.
            List<OrderModel> orderList = JSONArray.parseArray(dataObj.getString("list"), OrderModel.class);

            LogUtil.i(TAG, "#!orderList.size() ---> " + orderList.size());
            mAdapter.appendToList(orderList);

            // For example, "list": [] gives size 0 and shows the image, while three orders hide it
            // and show three rows.
            if (orderList.size() == 0) {
                ivNodata.setVisibility(View.VISIBLE);
            } else {
                ivNodata.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ivNodata.setVisibility(View.VISIBLE);
        }

    }
}
