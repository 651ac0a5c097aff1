/*
 * Checks MainActivity once a user is stored: tab switching, the settings screens, logout,
 * customer-service calls and the back key. loggedInMain stores a login through TestSupport, builds
 * the activity and empties its started-activity queue. Each later getNextStartedActivity therefore
 * sees only starts caused by the test. Tabs are found as fragments tagged by their index. click
 * idles the main looper after each click, so transactions and dialogs are in place before the
 * checks run.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.ui.activity.AboutUsActivity;
import com.ixsalor.fcwb.ui.activity.LoginActivity;
import com.ixsalor.fcwb.ui.activity.MainActivity;
import com.ixsalor.fcwb.ui.activity.PaidTypeActivity;
import com.ixsalor.fcwb.ui.activity.ProtocolActivity;
import com.ixsalor.fcwb.ui.activity.ShopManageActivity;
import com.ixsalor.fcwb.ui.activity.StaffPushActivity;
import com.ixsalor.fcwb.ui.fragment.ConsumerFragment;
import com.ixsalor.fcwb.ui.fragment.RecordFragment;
import com.ixsalor.fcwb.ui.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** MainActivity after login: tabs, settings entries, logout, the customer-service call and the back press. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startApi();
	}

	@Test
	public void tabsShowTheirFragmentUnderlineAndColour() {
		// Tab 0 with RecordFragment is selected on start. Each click moves the selection, and
		// returning to tab 0 shows its fragment again.
		MainActivity main = loggedInMain();
		assertTab(main, 0, RecordFragment.class);
		click(main.findViewById(R.id.tab_consumerHistory));
		assertTab(main, 1, ConsumerFragment.class);
		click(main.findViewById(R.id.tab_setting));
		assertTab(main, 2, SettingFragment.class);
		click(main.findViewById(R.id.tab_record));
		assertTab(main, 0, RecordFragment.class);
	}

	@Test
	public void selectedTabStaysTheOnlyOneShownWhenTheScreenIsRecreated() {
		TestSupport.login();
		// The login is stored before the build; without it, MainActivity finishes in onCreate.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get().findViewById(R.id.tab_setting));
		// Recreating goes through saved state. The setting tab must stay the only visible
		// fragment, and switching afterwards must hide it again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTab(controller.get(), 2, SettingFragment.class);
		click(controller.get().findViewById(R.id.tab_consumerHistory));
		assertTab(controller.get(), 1, ConsumerFragment.class);
	}

	@Test
	public void settingsEntriesOpenTheirScreens() {
		MainActivity main = loggedInMain();
		View settings = settings(main);
		// Entries and screens are paired by index.
		int[] entries = { R.id.layout_shop_manage, R.id.layout_staff_push, R.id.layout_payType, R.id.layout_protocol,
				R.id.layout_about };
		Class<?>[] screens = { ShopManageActivity.class, StaffPushActivity.class, PaidTypeActivity.class,
				ProtocolActivity.class, AboutUsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(settings.findViewById(entries[i]));
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Each screen is built from the very intent that was started, so its extras reach it.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertFalse(screen.isFinishing());
			// These two screens are also checked for their title and for a longer text containing
			// that title, and their back icon must finish them.
			if (screen instanceof PaidTypeActivity || screen instanceof ProtocolActivity) {
				String title = screen instanceof PaidTypeActivity ? "结算方式" : "商户协议";
				assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
				List<String> texts = TestSupport.texts(screen);
				// If the check fails, the message lists the screen's texts.
				assertTrue(texts.toString(), texts.stream().anyMatch(t -> !t.equals(title) && t.contains(title)));
				click(screen.findViewById(R.id.iv_back));
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void logoutAsksThenCancelKeepsUserAndConfirmClearsIt() {
		MainActivity main = loggedInMain();
		View logout = settings(main).findViewById(R.id.btn_logout);

		click(logout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// btn_right dismisses the dialog and keeps the user logged in, with nothing started.
		click(dialog.findViewById(R.id.btn_right));
		assertFalse(dialog.isShowing());
		assertTrue(UserManager.checkIsLogin(app));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		click(logout);
		// btn_left confirms: the stored user is cleared, LoginActivity starts and MainActivity
		// finishes.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
		assertFalse(UserManager.checkIsLogin(app));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainWithoutStoredUserFinishes() {
		// finish() in onCreate: Android goes on to onDestroy without onStart/onResume
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(main.isFinishing());
	}

	@Test
	public void customerServiceCallAndBackPress() {
		MainActivity main = loggedInMain();
		// The entry is checked on tab 0's fragment and on tab 1's.
		assertCallsCustomerService(main, fragment(main, 0).getView().findViewById(R.id.layout_kefu));
		click(main.findViewById(R.id.tab_consumerHistory));
		assertCallsCustomerService(main, fragment(main, 1).getView().findViewById(R.id.layout_kefu));

		// one back press only: the second within 2 s calls System.exit
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A single press only shows the exit hint, and the activity keeps running.
		assertEquals(app.getString(R.string.common_tips_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// LoginActivity has its own entry, which goes through the same dialog and dial.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertCallsCustomerService(login, login.findViewById(R.id.layout_call));
	}

	private MainActivity loggedInMain() {
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets the work started during setup run its course, so the clear below removes
		// what it started.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clearNextStartedActivities(); // the push stand-in's bind result
		return main;
	}

	private static View settings(MainActivity main) {
		click(main.findViewById(R.id.tab_setting));
		return fragment(main, 2).getView();
	}

	private static Fragment fragment(MainActivity main, int tab) {
		return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
	}

	private static void click(View view) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// here.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertTab(MainActivity main, int tab, Class<?> type) {
		int[] lines = { R.id.v1, R.id.v2, R.id.v3 };
		int[] labels = { R.id.tv_order, R.id.tv_history, R.id.tv_setting };
		for (int i = 0; i < 3; i++) {
			// The selected tab has a visible underline and a theme_blue label. The other tabs have
			// INVISIBLE underlines and grey_5d labels.
			assertEquals(i == tab ? View.VISIBLE : View.INVISIBLE, main.findViewById(lines[i]).getVisibility());
			int colour = app.getResources().getColor(i == tab ? R.color.theme_blue : R.color.grey_5d);
			assertEquals(colour, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
			Fragment fragment = fragment(main, i);
			if (i == tab) {
				assertTrue(type.isInstance(fragment));
				assertEquals(View.VISIBLE, fragment.getView().getVisibility());
			} else if (fragment != null) {
				assertEquals(View.GONE, fragment.getView().getVisibility());
			}
		}
	}

	/** The entry asks first; confirming opens the dialler on the customer-service number. */
	private void assertCallsCustomerService(Activity activity, View entry) {
		click(entry);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("客服电话"));
		// Nothing is dialled before the dialog is confirmed.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(dialog.findViewById(R.id.btn_left));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries tel: followed by the cs_phone_num string resource.
		assertEquals("tel:" + app.getString(R.string.cs_phone_num), dial.getDataString());
	}
}
