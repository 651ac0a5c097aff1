/*
 * Lets the user pick a store location on a map and returns it to the caller as "lat"/"lng" result
 * extras. onCreate reads a StoreModel from the "SM" extra, then bindEvent centers the map on its
 * coordinates at zoom 17 with a marker and creates the GeoCoder. A long press recenters the map,
 * replaces all overlays with one marker at the pressed point, stores that point in lat/lng and
 * requests a reverse geocode, whose address text is written to tvAdd. The save button returns the
 * stored point with RESULT_OK. In parallel, a location client delivers device fixes that are
 * logged.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.model.StoreModel;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

/**
 * @todo: 选择店铺地址
 */
public class SelectPointActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    private static final String TAG = LogUtil.makeLogTag(SelectPointActivity.class);

    private ImageView ivBack;
    private TextView tvTitle, tvRight;
    private TextView tvAdd;
    private MapView mMapView;

    private LocationClient mLocClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Set by setLocationOption; beginLocating starts the client only when it is true.
     */
    private boolean mLocationInit;

    private TextView popupText = null; // 泡泡view

    private View viewCache = null;

    FcwBossApplication app;

    Bitmap bitmap;

    /**
     * 是否已定位到地址
     */
    boolean isLocSuccess = false;

    private boolean isSearching = false; // 是否正在搜索
    private boolean isHasPoint = false;

    /**
     * Both stay 0.0 until a long press sets them; the store's own coordinates are never copied
     * here, so saving requires at least one long press.
     */
    private double lat = 0.0;
    private double lng = 0.0;

    private StoreModel storeModel; // 来自其他地方的model

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (FcwBossApplication) getApplication();
        setContentView(R.layout.activity_select_point);

        // bindEvent reads this model's latitude and longitude to center the map and place the
        // first marker.
        storeModel = (StoreModel) getIntent().getSerializableExtra("SM");


        LogUtil.i(TAG, "#! (null==storeModel)------>" + (storeModel == null));
        LogUtil.i(TAG, "#! SelectPointActivity " + storeModel.getLat());
        LogUtil.i(TAG, "#! SelectPointActivity " + storeModel.getLng());

        // The location client must exist before beginLocating, and the views must be found before
        // bindEvent, which uses mMapView and tvRight.
        initialization();
        findViews();
        bindEvent();

        showMyPosition();

        //开始定位
        beginLocating();
    }

    @Override
    public void initialization() {
        super.initialization();

        mLocClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        // Registered here and unregistered in onDestroy before the client is stopped.
        mLocClient.registerLocationListener(mMyLocationListener);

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
        tvRight.setText("保存");
        tvRight.setTextColor(res.getColor(R.color.theme_blue));

        tvAdd = (TextView) findViewById(R.id.tv_add);

        mMapView = (MapView) findViewById(R.id.bmapsView);

    }

    @Override
    public void bindEvent() {
        super.bindEvent();

        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // 初始化_锁定中心点
        LatLng ll = new LatLng(storeModel.getLat(), storeModel.getLng());
        // Zoom 17 with the store position as target, applied instantly through setMapStatus rather
        // than animated.
        MapStatus status = new MapStatus.Builder().zoom(17).target(ll).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
        mMapView.getMap().setMapStatus(u);

        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(14);
        mMapView.getMap().addOverlay(ooA);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();


        mSearch.setOnGetGeoCodeResultListener(this);

        mMapView.getMap().setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {


            @Override
            public void onMapLongClick(LatLng point) {
                LatLng ll = new LatLng(point.latitude, point.longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mMapView.getMap().animateMapStatus(u);
                // Clearing removes every overlay, including the initial store marker, so only the
                // marker added below remains.
                mMapView.getMap().clear();

                lat = point.latitude;
                lng = point.longitude;

                // 直接反向地理编码
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

                BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                OverlayOptions ooA = new MarkerOptions().position(point).icon(bdA).zIndex(14);
                mMapView.getMap().addOverlay(ooA);

            }
        });

    }


    @Override
    protected void onPause() {
        // The map view is paused and resumed along with the activity so it follows its lifecycle.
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
        // The listener is removed and the client stopped, which ends the periodic 15-second
        // requests set in setLocationOption.
        mLocClient.unRegisterLocationListener(mMyLocationListener);
        mLocClient.stop();
        mSearch.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                if (this instanceof Activity && isFinishing()) return;
                animFinish();
                break;

            case R.id.tv_right:

                // A long press at (30.5, 114.3) passes and returns those values; with no long
                // press both are 0.0 and only the toast is shown. A point lying exactly on
                // latitude 0 or longitude 0 is also refused by this test.
                if (lat != 0 && lng != 0) {
                    Intent i = new Intent();
                    i.putExtra("lat", lat);
                    i.putExtra("lng", lng);
                    setResult(Activity.RESULT_OK, i);
                    animFinish();
                } else {
                    showLongToast("请长按地图生成目标点");
                }

                break;

            default:
                break;
        }
    }

    private void beginLocating() {
        setLocationOption();

        // If building the option threw, the client is never started and the user sees the init
        // error toast instead.
        if (mLocationInit) {
            mLocClient.start();

            // A one-off request is issued only once the client reports it has started.
            if (mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
        } else {
            showShortToast(R.string.locate_intit_error);
        }
    }

    private void setLocationOption() {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
            // With a scan span of 15000 ms the client keeps delivering fixes to MyLocationListener
            // every 15 seconds until it is stopped.
            option.setScanSpan(15000);// 设置发起定位请求的间隔时间为15000ms
            option.setNeedDeviceDirect(true);
            option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

            mLocClient.setLocOption(option);

            mLocationInit = true;

        } catch (Exception e) {
            e.printStackTrace();
            mLocationInit = false;
        }

    }

    private void showMyPosition() {

        if (storeModel == null) {
        }
    }

    // 地理编码
    GeoCoder mSearch;

    /**
     * Measures the view with UNSPECIFIED specs so it takes its own preferred size, lays it out at
     * the origin with that size, then enables the drawing cache and returns the cached bitmap.
     * Destroying the old cache first makes the result reflect the current contents. The method is
     * static and uses no activity state.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);

        return view.getDrawingCache(true);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only error-free results update the address; on failure or null, tvAdd keeps its previous
        // text.
        if (result != null) {
            SearchResult.ERRORNO error = result.error;
            if (error == SearchResult.ERRORNO.NO_ERROR) {
                tvAdd.setText(result.getAddress());
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Builds a log line for each fix: every fix logs time, type, coordinates and radius;
            // GPS fixes add speed, satellites and direction, and network fixes add the address and
            // operator.
            StringBuffer sb = new StringBuffer(256);
            sb.append("#! time : ");
            sb.append(location.getTime());
            sb.append("\n#! error code : ");
            sb.append(location.getLocType());
            sb.append("\n#! latitude : ");
            sb.append(location.getLatitude());
            sb.append("\n#! lontitude : ");
            sb.append(location.getLongitude());
            sb.append("\n#! radius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\n#! speed : ");
                sb.append(location.getSpeed());
                sb.append("\n#! satellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\n#! direction : ");
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\n#! addr : ");
                sb.append(location.getAddrStr());
                sb.append("\n#! operationers : ");
                sb.append(location.getOperators());
            }

            LogUtil.i(TAG, "#! " + sb.toString());

            // Checks for a non-empty address string only; the coordinates from these fixes are
            // neither placed on the map nor stored in lat/lng.
            if (!TextUtils.isEmpty(location.getAddrStr()) && !isLocSuccess) {
                isLocSuccess = true;
            }

        }

    }

}
