/*
 * Shows the store's address text and puts a marker at its stored latitude and longitude on a Baidu
 * map. The StoreModel arrives as the "SM" intent extra sent by ShopManageActivity. findViews first
 * centres the map on a fixed default point, then showMyPosition moves it to the store and adds the
 * marker when a model is present. The map view's pause, resume and destroy calls follow the
 * activity lifecycle.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.model.StoreModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

public class ShowStoreLocActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = LogUtil
			.makeLogTag(ShowStoreLocActivity.class);

	private ImageView ivBack;

	private MapView mMapView;

	private TextView tvTitle;

	private TextView tvRight;

	FcwBossApplication app;

	private TextView tvAdd;

	private StoreModel storeModel;

	Bitmap bitmap;

	private TextView popupText = null;

	private View viewCache = null;

	private boolean isSearching = false;

	private boolean isHasPoint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (FcwBossApplication) getApplication();

		setContentView(R.layout.activity_shop_loc);
		// Null when the extra is absent; then the map stays on the default point with no marker.
		storeModel = (StoreModel) getIntent().getSerializableExtra("SM");

		Log.i("", "#!!" + storeModel);
		initialization();
		findViews();
		bindEvent();
		// Must follow findViews, which creates the map and sets the default view that this call
		// replaces.
		showMyPosition();
	}

	@Override
	public void initialization() {
		super.initialization();

		bitmap = BitmapFactory.decodeResource(res, R.drawable.icon_gcoding);
	}

	@Override
	public void findViews() {
		super.findViews();
		ivBack = (ImageView) findViewById(R.id.iv_back);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("店铺地址");

		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);

		tvAdd = (TextView) findViewById(R.id.tv_add);

		// The address label keeps its layout text when there is no model or no address.
		if ((null != storeModel) && !TextUtils.isEmpty(storeModel.getAddress())) {
			tvAdd.setText(storeModel.getAddress());
		}

		mMapView = (MapView) findViewById(R.id.bmapsView);

		// 默认地图中心点
		LatLng defalutLatlng = new LatLng(22.532764, 114.063926);

		// Zoom 17 is the same level used for the store view, so only the centre changes once the
		// store position is applied.
		MapStatus ms = new MapStatus.Builder().zoom(17).target(defalutLatlng)
				.build();
		MapStatusUpdate mu = MapStatusUpdateFactory.newMapStatus(ms);
		mMapView.getMap().setMapStatus(mu);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// The MapView has its own lifecycle methods; each is called here alongside the matching
		// activity callback.
		mMapView.onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if ((this instanceof Activity) && isFinishing())
				return;
			else
				animFinish();
			break;
		default:
			break;
		}
	}

	private void showMyPosition() {
		if (null != storeModel) {
			// Both coordinates are taken as stored; no check is made that they are set or in
			// range.
			LatLng ll = new LatLng(storeModel.getLat(), storeModel.getLng());
			MapStatus status = new MapStatus.Builder().zoom(17).target(ll)
					.build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
			mMapView.getMap().setMapStatus(u);
			BitmapDescriptor bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA)
					.zIndex(14);
			// Each call adds one more marker; it runs once from onCreate.
			mMapView.getMap().addOverlay(ooA);
		}
	}

	/**
	 * Measures the view with no size limit, lays it out at its measured size and returns its
	 * drawing cache, so views not yet on screen can be captured.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

}
