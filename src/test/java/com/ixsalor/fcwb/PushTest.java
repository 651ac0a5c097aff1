/*
 * Runs MainActivity under Robolectric against the local shop API server and plays the push
 * receiver's part by hand. Each test first takes the intent that building the activity started for
 * MainActivity, checks its push action, and hands it back to the running activity as a new intent.
 * The bind test follows the intent's user id to the first server user's token. The order test
 * sends push broadcasts, then checks the local order database and the tips badge, and clears both
 * by opening the history tab.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixsalor.fcwb.db.DBManager;
import com.ixsalor.fcwb.push.PushAction;
import com.ixsalor.fcwb.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import shopapi.ShopApiServer;

/** The Baidu push binding reaches the shop API, and a pushed new order shows the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept as a controller so that deliver() can pause the same activity, hand it a new intent and
	 * resume it.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		// The order matters: startApi resets the server state and the local singletons, and login
		// then saves the first user's record, so MainActivity is built for a logged-in owner.
		TestSupport.startApi();
		TestSupport.login();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work that setup posted to the main looper before any test step reads the
		// started-activity queue.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startBindsPushTokenForUser() {
		// Consumes the first started intent, which must be MainActivity carrying ON_BIND.
		Intent bind = started(PushAction.ON_BIND);
		String userId = bind.getStringExtra(PushAction.USER_ID);
		assertNotNull(userId);
		// The token upload follows from handing the intent to the activity, and the server answers
		// on other threads, so the check below polls.
		deliver(bind);
		// This is the server's own object, which token_up changes in place, so re-reading its
		// fields sees the upload.
		JSONObject user = ShopApiServer.state().getJSONArray("users").getJSONObject(0);
		TestSupport.waitUntil(() -> userId.equals(user.getString("token")));
		// token_up stores phone_type as the form string, so it is compared as the text "2".
		assertEquals("2", user.getString("phone_type"));
	}

	@Test
	public void newOrderPushShowsBadgeUntilHistoryTab() {
		// The bind intent is consumed here, so later queue reads see only what the pushes start.
		started(PushAction.ON_BIND);
		TextView tips = (TextView) main.get().findViewById(R.id.tv_tips);
		// Advances Robolectric's clock by 500 ms so that delayed tasks run, then waits for the
		// home answer that shows the store name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.waitUntil(() -> TestSupport.texts(main.get()).contains(TestSupport.store().getString("name")));

		// A push with status 2 for an order the server does not list must neither store an order
		// nor start an activity.
		push("{\"status\":2,\"ORDER\":{\"order_id\":\"X\"}}");
		assertTrue(DBManager.getInstance(app).queryAllOrders().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());

		// true keeps the fields in insertion order, as in the server's own objects.
		JSONObject order = new JSONObject(true);
		order.put("order_id", "XC30001");
		order.put("store_id", 1);
		// pay_time is in seconds and set to now, so the order falls into the server's "today"
		// range for the home list.
		order.put("pay_time", System.currentTimeMillis() / 1000);
		order.put("contract_price", 45);
		order.put("status", 1);
		order.put("type_id", 1);
		order.put("car_name", "粤B0N001");
		order.put("server_name", "精致洗车");
		order.put("is_confirm", 2);
		// The order is added to the server before the push, so the reload that follows the push
		// finds it too.
		ShopApiServer.state().getJSONArray("orders").add(order);
		JSONObject message = new JSONObject();
		message.put(PushAction.STATUS, PushAction.NEW_ORDER);
		message.put(PushAction.ORDER, order);
		push(message.toJSONString());
		// Checked right after the looper idles: the NEW_ORDER push has already written the order
		// to the local database.
		assertEquals("XC30001", DBManager.getInstance(app).queryAllOrders().get(0).getOrder_id());

		// The push also started MainActivity with ON_REFRESH. Delivering that intent shows the
		// badge with "1" for the single stored order.
		deliver(started(PushAction.ON_REFRESH));
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals("1", tips.getText().toString());
		// The refreshed list, answered by the server, shows the new order's car name.
		TestSupport.waitUntil(() -> TestSupport.texts(main.get()).contains("粤B0N001"));

		// Opening the history tab hides the badge and also empties the local orders table.
		main.get().findViewById(R.id.tab_consumerHistory).performClick();
		assertEquals(View.INVISIBLE, tips.getVisibility());
		assertTrue(DBManager.getInstance(app).queryAllOrders().isEmpty());
	}

	/** The next activity started (by the push receiver): MainActivity with that push action. */
	private Intent started(int action) {
		// Pops the next intent from the application's queue, so each intent is checked once. An
		// empty queue gives null, and the next line then fails with a NullPointerException rather
		// than an assertion.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the comparison.
		assertEquals(action, intent.getIntExtra(PushAction.PUSH_ACTION, -1));
		return intent;
	}

	/** As Android hands a new intent to a running singleTask activity: paused, onNewIntent, resumed. */
	private void deliver(Intent intent) {
		main.pause().newIntent(intent).resume();
		// Runs what onNewIntent and onResume posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void push(String message) {
		// setPackage limits the broadcast to this app's receivers; the message text travels in the
		// push library's string extra.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_PUSH_MESSAGE_STRING, message));
		// Robolectric delivers broadcasts on the main looper, so idling runs the receiver before
		// push() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
