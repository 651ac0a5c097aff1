package com.ixsalor.fcwb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsalor.fcwb.config.Constants;
import com.ixsalor.fcwb.config.UserManager;
import com.ixsalor.fcwb.db.DBManager;
import com.ixsalor.fcwb.network.MVolley;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/** What the tests share: the API stand-in, a fresh process's state, a logged-in owner, and reading a screen. */
public final class TestSupport {

	/** Starts the API stand-in with its seed data, and forgets what an earlier test in this JVM left behind. */
	public static void startApi() {
		ShopApiServer.start();
		// start() resets only on its first call in a JVM, so every test resets again here.
		ShopApiServer.reset();
		UserManager.logout(RuntimeEnvironment.getApplication());
		Constants.recordHandler = null;
		// A cached DBManager and DAO session would keep an earlier test's Application and data,
		// since statics outlive each test's Application.
		setStatic(DBManager.class, "instance", null);
		setStatic(DBManager.class, "mContext", null);
		setStatic(FcwBossApplication.class, "daoSession", null);
		// a fresh request queue too: an answer that reaches the main looper just as its test ends may never be
		// delivered, and Volley would then hold back every later request to the same URL behind it
		setStatic(MVolley.class, "mVolley", null);
		setStatic(FcwBossApplication.class, "mVolley", MVolley.init(RuntimeEnvironment.getApplication()));
	}

	/** Keeps the owner's login answer the way LoginActivity keeps it. */
	public static void login() {
		JSONObject user = ShopApiServer.state().getJSONArray("users").getJSONObject(0);
		JSONObject data = new JSONObject();
		data.putAll(user);
		// The login answer carries the store's name, as the login endpoint sends it.
		data.put("name", store().getString("name"));
		UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), data.toJSONString());
	}

	public static JSONObject store() {
		return ShopApiServer.state().getJSONArray("stores").getJSONObject(0);
	}

	/** Runs the main looper until the condition holds (Volley answers from its own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// Ten-second limit; the condition is checked after every idle, and the test fails only
		// once the limit has passed.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The visible texts of a screen, an empty field by its hint in brackets. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
			out.add("[" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Hands a screen's response handler a 200 body that is no JSON, such as a proxy's error page; earlier toasts are forgotten. */
	public static void answerNotJson(Object screen, String handler, Object... more) throws Exception {
		// Without the reset, a toast from earlier in the test could satisfy the caller's check.
		ShadowToast.reset();
		Object[] args = new Object[more.length + 1];
		args[0] = "<html>502 Bad Gateway</html>";
		System.arraycopy(more, 0, args, 1, more.length);
		// Takes the first declared method of that name, so overloads are not told apart; inherited
		// methods are not searched.
		for (Method method : screen.getClass().getDeclaredMethods()) {
			if (method.getName().equals(handler)) {
				method.setAccessible(true);
				method.invoke(screen, args);
				return;
			}
		}
		throw new NoSuchMethodException(handler);
	}

	private static void setStatic(Class<?> type, String name, Object value) {
		try {
			// getDeclaredField finds only fields declared on that class itself.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
