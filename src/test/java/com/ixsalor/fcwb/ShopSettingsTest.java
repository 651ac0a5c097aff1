/*
 * Checks the shop settings screens against the local shop API server. The server's first store
 * object serves both as the expected value and, after each save, as proof that the request
 * arrived. Each test opens a screen and polls the main looper for its network answer. It moves to
 * the next screen by taking the intent from Robolectric's started-activity queue and launching it,
 * and hands activity results back by hand with receiveResult. The last test calls response
 * handlers reflectively with a body that is not JSON and expects the network toast.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixsalor.fcwb.ui.activity.AboutUsActivity;
import com.ixsalor.fcwb.ui.activity.ModifyMobileActivity;
import com.ixsalor.fcwb.ui.activity.SelectPointActivity;
import com.ixsalor.fcwb.ui.activity.ShopManageActivity;
import com.ixsalor.fcwb.ui.activity.ShowStoreLocActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shop settings: the store's details, hours and phone on ShopManageActivity, its location on the map. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest {

	/**
	 * The server's live object, not a copy, so it shows the saves made during a test.
	 */
	private JSONObject store;

	@Before
	public void setUp() {
		TestSupport.startApi();
		TestSupport.login();
		store = TestSupport.store();
	}

	@Test
	public void showsTheStoreSavesHoursAndShowsTheLocation() throws Exception {
		ShopManageActivity shop = openShop();
		assertEquals(store.getString("tel"), text(shop, R.id.tv_mobile));
		assertEquals(store.getString("time_start"), text(shop, R.id.tv_time_start));
		assertEquals(store.getString("time_end"), text(shop, R.id.tv_time_end));
		// The seed stores three comma-separated codes; the screen shows them as the three names
		// joined by "、".
		assertEquals("1,2,3", store.getString("service"));
		assertEquals("洗车、打蜡、镀膜", text(shop, R.id.tv_service));
		assertEquals(store.getString("bank_account"), text(shop, R.id.tv_bank_account));
		assertEquals(store.getString("bank_type"), text(shop, R.id.tv_bank_name));
		assertEquals(store.getString("bank_name"), text(shop, R.id.tv_user_name));

		// Tapping the start time opens a TimePickerDialog. Confirming 7:45 saves both times on the
		// server, so the end time must come through unchanged as 20:00.
		shop.findViewById(R.id.tv_time_start).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polled because the save is answered on Volley's threads, not the main looper.
		TestSupport.waitUntil(() -> "07:45".equals(store.getString("time_start")));
		assertEquals("07:45", text(shop, R.id.tv_time_start));
		assertEquals("20:00", store.getString("time_end"));

		shop.findViewById(R.id.layout_address).performClick();
		// The address row starts ShowStoreLocActivity, which shows the saved address.
		Activity loc = AppStart.launch(shadowOf(shop).getNextStartedActivity());
		assertEquals(ShowStoreLocActivity.class, loc.getClass());
		assertEquals(store.getString("address"), text(loc, R.id.tv_add));
		BaiduMap map = ((MapView) loc.findViewById(R.id.bmapsView)).getMap();
		// The map is centred on the store's saved lat/lng and holds one overlay, a marker at the
		// same point.
		assertAt(map.getMapStatus().target);
		assertEquals(1, map.getOverlays().size());
		assertAt(((MarkerOptions) map.getOverlays().get(0)).getPosition());
	}

	@Test
	public void phoneIsRequiredThenSavedAndShown() throws Exception {
		ShopManageActivity shop = openShop();
		String old = store.getString("tel");
		shop.findViewById(R.id.layout_mobile).performClick();
		// Opened for a result, with the current phone in the "mobile" extra so the field starts
		// filled.
		Intent open = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertEquals(old, open.getStringExtra("mobile"));
		Activity modify = AppStart.launch(open);
		EditText field = modify.findViewById(R.id.et_mobile);
		assertEquals(old, field.getText().toString());

		// An empty phone only raises the required-field toast. A filled one is saved and, once the
		// server answers, the screen finishes.
		field.setText("");
		modify.findViewById(R.id.tv_right).performClick();
		assertEquals("请先输入营业电话", ShadowToast.getTextOfLatestToast());

		field.setText("0755-86009999");
		modify.findViewById(R.id.tv_right).performClick();
		// Finishing waits for the server's answer, so it is polled.
		TestSupport.waitUntil(modify::isFinishing);
		assertEquals("0755-86009999", store.getString("tel"));
		assertEquals("修改营业电话成功", ShadowToast.getTextOfLatestToast());
		// The result is handed to ShopManageActivity by hand; only then does it show the new
		// phone.
		shadowOf(shop).receiveResult(open, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("0755-86009999", text(shop, R.id.tv_mobile));
	}

	@Test
	public void storeLocationIsPickedOnTheMapAndSaved() throws Exception {
		// The version text is checked at once. The long-press path depends on the store info
		// answer.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("老板通 1.0", text(about, R.id.tv_version));
		// the long press opens the point picker once the store's details have arrived
		TestSupport.waitUntil(() -> {
			// The long press is repeated on every poll, because presses made before the store
			// details arrive open nothing.
			about.findViewById(R.id.iv_app).performLongClick();
			// peek leaves the intent in the queue for the get call below.
			return shadowOf(about).peekNextStartedActivityForResult() != null;
		});
		Intent open = shadowOf(about).getNextStartedActivityForResult().intent;
		Activity select = AppStart.launch(open);
		assertEquals(SelectPointActivity.class, select.getClass());
		MapView mapView = select.findViewById(R.id.bmapsView);
		// The picker opens centred on the store's saved location.
		assertAt(mapView.getMap().getMapStatus().target);

		select.findViewById(R.id.tv_right).performClick();
		// Confirming before any point is picked gives the long-press toast instead of a result.
		assertEquals("请长按地图生成目标点", ShadowToast.getTextOfLatestToast());

		// the owner moves the map, then long-presses it
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5512, 114.0733)));
		// After the long press, the address field shows the point just set as coordinates with six
		// decimals: 22.5512 becomes "22.551200". It keeps this text until a reverse geocode answer
		// replaces it.
		mapView.performLongClick();
		TestSupport.waitUntil(() -> "22.551200, 114.073300".equals(text(select, R.id.tv_add)));
		((SelectPointActivity) select).onGetReverseGeoCodeResult(null); // no reply keeps the address
		assertEquals("22.551200, 114.073300", text(select, R.id.tv_add));
		select.findViewById(R.id.tv_right).performClick();
		// With a point picked, confirming finishes the picker at once, before any request.
		assertTrue(select.isFinishing());

		// The picked point goes back to AboutUsActivity, which saves it. The server parses lat and
		// lng into doubles, hence the 1e-9 tolerance below.
		shadowOf(about).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TestSupport.waitUntil(() -> "修改店铺位置信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22.5512, store.getDoubleValue("lat"), 1e-9);
		assertEquals(114.0733, store.getDoubleValue("lng"), 1e-9);
	}

	@Test
	public void answersThatAreNoJsonTellOfANetworkFault() throws Exception {
		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		Activity modify = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
		// Each entry pairs a screen with the name of one of its private handlers; answerNotJson
		// calls that handler reflectively.
		Object[][] handlers = { { about, "handleGetStoreInfoResult" }, { about, "handleModifyLocResult" },
				{ modify, "handleModifyResult" } };
		for (Object[] handler : handlers) {
			TestSupport.answerNotJson(handler[0], (String) handler[1]);
			// answerNotJson clears the toasts before each call, so a toast left from an earlier
			// handler cannot pass this check.
			assertEquals(about.getString(R.string.common_tips_network), ShadowToast.getTextOfLatestToast());
		}
	}

	private ShopManageActivity openShop() {
		ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		// The address appears only once the store info answer has been applied, so it marks the
		// screen as loaded.
		TestSupport.waitUntil(() -> store.getString("address").equals(text(shop, R.id.tv_address)));
		return shop;
	}

	/**
	 * Compared within 1e-9 because the location is held as doubles on both the map and the server.
	 */
	private void assertAt(LatLng point) {
		assertEquals(store.getDoubleValue("lat"), point.latitude, 1e-9);
		assertEquals(store.getDoubleValue("lng"), point.longitude, 1e-9);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
