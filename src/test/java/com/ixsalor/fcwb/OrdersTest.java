/*
 * Tests MainActivity's first tab, the orders list, against ShopApiServer state. setUp logs in,
 * builds the activity and waits for the first rows. The static helpers are shared with
 * HistoryTest. orders selects the logged-in store's orders by pay day, newest first. sum adds
 * their contract prices, day turns pay_time into a local date, and assertRows compares each drawn
 * row field by field. Changes a test makes to the server state, such as a store's checkout type,
 * show on screen after the list reloads.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsalor.fcwb.ui.activity.MainActivity;
import com.ixsalor.fcwb.ui.activity.SearchActivity;
import com.ixsalor.fcwb.util.MUtil;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import shopapi.ShopApiServer;

/** The orders tab's list, paging by the pull gestures, confirm and search, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	private MainActivity main;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startApi();
		TestSupport.login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The idle lets the fragment and the first requests start. The rows still arrive
		// asynchronously, so the test waits for them below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ptr = main.findViewById(R.id.record_listview);
		list = ptr.getRefreshableView();
		TestSupport.waitUntil(() -> list.getCount() > 0);
	}

	@Test
	public void listShowsTodaysOrdersAndPagesByPullGestures() {
		JSONObject store = TestSupport.store();
		LocalDate today = LocalDate.now(), next = today.plusMonths(1);
		// The header's monthly amount is compared with this calendar month's orders, truncated to
		// an integer.
		List<JSONObject> month = orders(d -> d.getYear() == today.getYear() && d.getMonth() == today.getMonth());
		assertEquals(store.getString("name"), text(main, R.id.tv_store_name));
		assertEquals("本月需月结", text(main, R.id.tv_checkout_type));
		assertEquals("￥" + sum(month).intValue(), text(main, R.id.tv_checkout_price));
		// The expected checkout date is checkout_day in next month, capped at that month's length.
		// For example, a checkout_day of 31 with a 30-day next month gives day 30.
		assertEquals("预计" + next.withDayOfMonth(Math.min(store.getIntValue("checkout_day"), next.lengthOfMonth())) + "结算",
				text(main, R.id.tv_checkout_time));
		List<JSONObject> todays = orders(today::equals);
		// There must be more than 10 orders today, so the first page holds exactly 10 and a pull
		// up adds more.
		assertTrue(todays.size() > 10);
		assertRows(list, todays.subList(0, 10));
		assertEquals(View.GONE, main.findViewById(R.id.iv_nodata).getVisibility());

		HistoryTest.pull(ptr, true);
		TestSupport.waitUntil(() -> list.getCount() > 10);
		// After a pull up the list holds up to 20 rows. A pull down then reloads the first page of
		// 10.
		assertRows(list, todays.subList(0, Math.min(20, todays.size())));

		HistoryTest.pull(ptr, false);
		TestSupport.waitUntil(() -> list.getCount() == 10);
		assertRows(list, todays.subList(0, 10));
	}

	@Test
	public void balanceAccountShowsItsBalance() {
		// Edits the store in the server state. The pull down reloads the header, which then shows
		// the balance label and the store's balance.
		TestSupport.store().put("checkout_type", 2);
		HistoryTest.pull(ptr, false);
		TestSupport.waitUntil(() -> "账户余额".equals(text(main, R.id.tv_checkout_type)));
		assertEquals("￥" + TestSupport.store().getString("balance"), text(main, R.id.tv_checkout_price));
	}

	@Test
	public void confirmButtonConfirmsAndReloadedListShowsDone() {
		List<JSONObject> todays = orders(LocalDate.now()::equals);
		int pos = 0;
		// Finds the first of today's orders with is_confirm 2. Its index is also its list
		// position, because the list shows today's orders newest first.
		while (todays.get(pos).getIntValue("is_confirm") != 2) {
			pos++;
		}
		// A copy the lambdas below can capture.
		int at = pos;
		String id = todays.get(at).getString("order_id");
		Button confirm = button(at);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertEquals("确定", confirm.getText().toString());
		confirm.performClick();
		// The confirm request is asynchronous, so the test waits until the row's button shows its
		// done label.
		TestSupport.waitUntil(() -> "已完成".equals(button(at).getText().toString()));
		// The server state now marks that order with is_confirm 3.
		assertEquals(3, orders(d -> true).stream().filter(o -> id.equals(o.getString("order_id"))).findFirst().get().getIntValue("is_confirm"));
		assertEquals("交易单号" + id, ((TextView) list.getChildAt(at).findViewById(R.id.tv_order_id)).getText().toString());
	}

	@Test
	public void searchDialogOpensSearchActivityWithMatchesOrNoData() throws Exception {
		EditText field = openSearch(main.findViewById(R.id.layout_search));
		// Searching with an empty field only shows a toast.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请先输入查找内容", ShadowToast.getTextOfLatestToast());

		String car = orders(LocalDate.now()::equals).get(0).getString("car_name");
		List<JSONObject> matching = orders(d -> true);
		// Expected matches are the store's orders on any day whose car_name or order_id contains
		// the searched text.
		matching.removeIf(o -> !o.getString("car_name").contains(car) && !o.getString("order_id").contains(car));
		assertTrue(matching.size() > 1);
		SearchActivity found = search(field, car);
		assertRows(((PullToRefreshListView) found.findViewById(R.id.search_listview)).getRefreshableView(), matching);
		assertEquals(View.GONE, found.findViewById(R.id.iv_nodata).getVisibility());

		// the history tab's search area takes the same way
		main.findViewById(R.id.tab_consumerHistory).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View history = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		// A text that no order contains opens SearchActivity with an empty list and the no-data
		// image.
		SearchActivity none = search(openSearch(history.findViewById(R.id.layout_search)), "无此车牌");
		assertEquals(0, ((PullToRefreshListView) none.findViewById(R.id.search_listview)).getRefreshableView().getCount());
		assertEquals(View.VISIBLE, none.findViewById(R.id.iv_nodata).getVisibility());

		// After answerNotJson calls the history fragment's handleSearchResult, the network error
		// toast shows.
		TestSupport.answerNotJson(main.getSupportFragmentManager().findFragmentByTag("1"), "handleSearchResult");
		assertEquals(main.getString(R.string.common_tips_network), ShadowToast.getTextOfLatestToast());
	}

	private EditText openSearch(View area) {
		area.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.et_search);
	}

	private SearchActivity search(EditText field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search starts SearchActivity from MainActivity, and started skips MainActivity's own
		// starts.
		return Robolectric.buildActivity(SearchActivity.class, HistoryTest.started(main, SearchActivity.class)).setup().get();
	}

	private Button button(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only laid-out rows, so the position is shifted by the first visible
		// one. The idle brings the rows up to date first.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.btn_confirm);
	}

	/** Each row as the list's adapter draws it. */
	static void assertRows(ListView lv, List<JSONObject> orders) {
		assertEquals(orders.size(), lv.getCount());
		int[] ids = {R.id.tv_carNum, R.id.tv_price, R.id.tv_service_type, R.id.tv_dateTime, R.id.tv_order_id};
		for (int i = 0; i < orders.size(); i++) {
			JSONObject o = orders.get(i);
			// pay_time is in seconds and getStandardDate takes milliseconds, hence the factor of
			// 1000.
			String[] want = {o.getString("car_name"), "￥" + MUtil.getAccurate0(o.getFloatValue("contract_price")),
					o.getString("server_name"), MUtil.getStandardDate(o.getLongValue("pay_time") * 1000L), "交易单号" + o.getString("order_id")};
			View row = lv.getAdapter().getView(i, null, lv);
			for (int k = 0; k < ids.length; k++) {
				assertEquals(want[k], ((TextView) row.findViewById(ids[k])).getText().toString());
			}
		}
	}

	/** The stand-in's orders of the logged-in store paid on the days that match, newest first. */
	static List<JSONObject> orders(Predicate<LocalDate> days) {
		List<JSONObject> out = new ArrayList<>();
		for (Object each : ShopApiServer.state().getJSONArray("orders")) {
			JSONObject o = (JSONObject) each;
			// Store ids are compared as strings, so an id held as a number on one side and as text
			// on the other still matches.
			if (TestSupport.store().getString("id").equals(o.getString("store_id")) && days.test(day(o))) {
				out.add(o);
			}
		}
		// Sorted by pay_time descending, the order assertRows expects the screens to show.
		out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("pay_time")).reversed());
		return out;
	}

	static LocalDate day(JSONObject order) {
		// pay_time counts epoch seconds and is placed in the JVM's default zone, so the day an
		// order falls on depends on that zone.
		return Instant.ofEpochSecond(order.getLongValue("pay_time")).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static BigDecimal sum(List<JSONObject> orders) {
		// An exact decimal sum starting from ZERO, so an empty list sums to 0.
		return orders.stream().map(o -> o.getBigDecimal("contract_price")).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
