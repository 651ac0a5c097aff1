/*
 * Checks MainActivity's history tab against the orders held in ShopApiServer state. setUp logs in,
 * opens the tab and waits for its summary list. Each test then compares what the screens show with
 * figures computed through OrdersTest.orders and sum. A row click or the query button starts
 * HistoryQueryActivity. started takes that intent from MainActivity's queue, and open builds the
 * screen and waits for its asynchronous query. pull drives the list's paging with touch events,
 * and OrdersTest reuses both helpers.
 */
package com.ixsalor.fcwb;

import static com.ixsalor.fcwb.OrdersTest.orders;
import static com.ixsalor.fcwb.OrdersTest.sum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsalor.fcwb.ui.activity.HistoryQueryActivity;
import com.ixsalor.fcwb.ui.activity.MainActivity;
import com.ixsalor.fcwb.util.MUtil;
import com.ixsalor.fcwb.widget.ptrlist.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The history tab's summary, its period rows and the date-range query, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private MainActivity main;
	private View tab;
	private ListView rows;

	@Before
	public void setUp() {
		TestSupport.startApi();
		TestSupport.login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_consumerHistory).performClick();
		// Idling lets the tab's fragment transaction run. Fragments are tagged by their tab index,
		// so the history tab is "1".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		rows = tab.findViewById(R.id.consumer_listview);
		// The summary arrives asynchronously, so the tests wait for the first rows before reading
		// them.
		TestSupport.waitUntil(() -> rows.getCount() > 0);
	}

	@Test
	public void summaryRowsAndTotalsOpenTheirPeriodPagedByPullUp() {
		// getValue counts Monday as 1 up to Sunday as 7. A Thursday (4) therefore steps back 3
		// days to that week's Monday.
		LocalDate t = LocalDate.now(), monday = t.minusDays(t.getDayOfWeek().getValue() - 1);
		// The expected orders for each period, in the list's row order: today, Monday to Sunday of
		// this week, this calendar month and this calendar year.
		List<List<JSONObject>> periods = Arrays.asList(orders(t::equals),
				orders(d -> !d.isBefore(monday) && !d.isAfter(monday.plusDays(6))),
				orders(d -> d.getYear() == t.getYear() && d.getMonth() == t.getMonth()),
				orders(d -> d.getYear() == t.getYear()));
		String[] names = {"今天", "本周", "本月", "今年"};
		assertEquals(4, rows.getCount());
		for (int i = 0; i < 4; i++) {
			// The adapter builds each row afresh, so a row is checked whether or not it is laid
			// out on screen.
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(names[i], text(row, R.id.tv_dateTime));
			assertEquals(periods.get(i).size() + "单", text(row, R.id.tv_count_num));
			assertEquals("￥" + MUtil.getAccurate0(sum(periods.get(i)).floatValue()), text(row, R.id.tv_count_price));
		}
		// The tab's header totals cover every order of the store, whatever its day.
		List<JSONObject> all = orders(d -> true);
		assertEquals(all.size() + "单", text(tab, R.id.tv_total_num));
		assertEquals("￥" + MUtil.getAccurate0(sum(all).floatValue()), text(tab, R.id.tv_total_price));

		// Running the pending layout gives the list its child views, which getChildAt and
		// performItemClick need.
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 is the week row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		HistoryQueryActivity week = open();
		List<JSONObject> weeks = periods.get(1);
		// The week needs more than one page of 10 orders, so that a pull up can add rows.
		assertTrue(weeks.size() > 10);
		assertShows(week, weeks, 10);
		PullToRefreshListView ptr = week.findViewById(R.id.query_listview);
		// Pulling up at the list's end loads the next page, so up to 20 rows show. Pulling down
		// afterwards reloads only the first page of 10.
		pull(ptr, true);
		TestSupport.waitUntil(() -> ptr.getRefreshableView().getCount() > 10);
		assertShows(week, weeks, 20);
		pull(ptr, false);
		TestSupport.waitUntil(() -> ptr.getRefreshableView().getCount() == 10);
		assertShows(week, weeks, 10);
	}

	@Test
	public void pickedDatesQueryTheOrdersBetweenThemBothDaysIncluded() throws Exception {
		// now.isAfter(d) keeps the orders paid before today, newest first. Index 0 is therefore on
		// the latest such day, and index 1 on the same day or an earlier one.
		List<JSONObject> earlier = orders(LocalDate.now()::isAfter);
		LocalDate end = OrdersTest.day(earlier.get(0)), start = OrdersTest.day(earlier.get(1));
		// The two ends must be different days, so both inclusive bounds are exercised.
		assertTrue(start.isBefore(end));
		pick(R.id.tv_date_start, start);
		pick(R.id.tv_date_end, end);
		tab.findViewById(R.id.btn_query).performClick();
		HistoryQueryActivity range = open();
		assertShows(range, orders(d -> !d.isBefore(start) && !d.isAfter(end)), 10);
		assertEquals(View.GONE, range.findViewById(R.id.iv_nodata).getVisibility());
		// After answerNotJson calls the screen's handleQueryResult with argument 0, the no-data
		// image must show.
		TestSupport.answerNotJson(range, "handleQueryResult", 0);
		assertEquals(View.VISIBLE, range.findViewById(R.id.iv_nodata).getVisibility());

		// The day before the end must hold no orders for this store, so a one-day range on it
		// returns nothing.
		LocalDate empty = end.minusDays(1);
		assertTrue(orders(empty::equals).isEmpty());
		pick(R.id.tv_date_start, empty);
		pick(R.id.tv_date_end, empty);
		tab.findViewById(R.id.btn_query).performClick();
		HistoryQueryActivity none = open();
		assertEquals(View.VISIBLE, none.findViewById(R.id.iv_nodata).getVisibility());
		assertEquals(0, list(none).getCount());
	}

	private void pick(int field, LocalDate date) {
		TextView view = tab.findViewById(field);
		view.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// DatePickerDialog months run from 0, so March (3) is passed as 2.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The field shows the picked day in LocalDate.toString form, yyyy-MM-dd.
		assertEquals(date.toString(), view.getText().toString());
	}

	private HistoryQueryActivity open() {
		Intent intent = started(main, HistoryQueryActivity.class);
		HistoryQueryActivity a = Robolectric.buildActivity(HistoryQueryActivity.class, intent).setup().get();
		// The query runs asynchronously. The screen counts as ready once rows appear or the
		// no-data image shows, which also covers empty ranges.
		TestSupport.waitUntil(() -> list(a).getCount() > 0 || a.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
		return a;
	}

	private static void assertShows(HistoryQueryActivity a, List<JSONObject> orders, int rows) {
		View root = a.getWindow().getDecorView();
		assertEquals(orders.size() + "单", text(root, R.id.tv_total_num));
		// This screen's total price is compared as a truncated integer: a sum of 123.5 must read
		// ￥123. The summary rows are formatted with MUtil.getAccurate0 instead.
		assertEquals("￥" + sum(orders).intValue(), text(root, R.id.tv_total_price));
		// Only the first page is expected: at most the given number of rows, and fewer when the
		// period has fewer orders.
		OrdersTest.assertRows(list(a), orders.subList(0, Math.min(rows, orders.size())));
	}

	private static ListView list(HistoryQueryActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.query_listview)).getRefreshableView();
	}

	/** The next start of that screen; the push receiver's hand-overs of the bind to MainActivity are passed over. */
	static Intent started(MainActivity main, Class<?> type) {
		// A one-element array lets the lambda store the intent it finds.
		Intent[] found = {null};
		TestSupport.waitUntil(() -> {
			// Drains MainActivity's started-activity queue until a start of another screen turns
			// up. A start of MainActivity itself leaves the slot null, so the loop takes the next
			// intent.
			for (Intent i; found[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
				found[0] = i.getComponent().getClassName().equals(MainActivity.class.getName()) ? null : i;
			}
			return found[0] != null;
		});
		// The first other screen started must be the requested one.
		assertEquals(type.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	/** The list's own gesture: scrolled to its end (top), a finger pulls up (down). */
	static void pull(PullToRefreshListView ptr, boolean up) {
		ListView lv = ptr.getRefreshableView();
		// Selecting the last item scrolls the list to its end for a pull up, and the first item
		// scrolls it to its top for a pull down. The short idle lets that layout settle.
		lv.setSelection(up ? lv.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The points sit at 80% and 20% of the view's height. With a height of 1000, a pull up
		// moves the finger from 800 through 500 to 200, and a pull down does the reverse.
		float low = ptr.getHeight() * 0.8f, high = ptr.getHeight() * 0.2f;
		float from = up ? low : high, to = up ? high : low;
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one down time, are 100 ms apart and keep a fixed x of 20.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, (from + to) / 2, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 20, to, 0));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
