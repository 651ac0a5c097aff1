/*
 * Drives LoginActivity's account and password fields and its login button against the users in
 * ShopApiServer state. A successful login is awaited through its toast, then checked in what
 * UserManager stored and in the start of MainActivity. A refused attempt must leave no stored user
 * and keep the screen open.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixsalor.fcwb.config.Error;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.ui.activity.LoginActivity;
import com.ixsalor.fcwb.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/** LoginActivity's login against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private LoginActivity activity;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startApi();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void rightPairLogsInAndOpensMain() {
		// The first user in the server state supplies a matching username and password.
		JSONObject owner = ShopApiServer.state().getJSONArray("users").getJSONObject(0);
		login(owner.getString("username"), owner.getString("password"));
		// The login request completes asynchronously, so the test waits for the success toast
		// before reading UserManager.
		TestSupport.waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(UserManager.checkIsLogin(app));
		assertEquals(owner.getIntValue("id"), UserManager.getUserId(app));
		assertEquals(owner.getIntValue("store_id"), UserManager.getStoreId(app));
		// The stored store name must equal the name of the store that TestSupport.store returns.
		assertEquals(TestSupport.store().getString("name"), UserManager.getStoreName(app));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		// An empty field is refused at once with a toast, without waiting for a request.
		login("", "123456");
		assertEquals(app.getString(R.string.hint_tips_input_account), ShadowToast.getTextOfLatestToast());

		login("boss", "");
		assertEquals(app.getString(R.string.hint_tips_input_pwd), ShadowToast.getTextOfLatestToast());

		// A wrong password reaches the server. The refusal shows the message that
		// Error.getErrorMsg gives for code 60101.
		login("boss", "654321");
		String wrong = Error.getErrorMsg("60101");
		TestSupport.waitUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(UserManager.checkIsLogin(app));
		// Nothing was started, and the screen stays open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	private void login(String account, String password) {
		((EditText) activity.findViewById(R.id.et_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}
}
