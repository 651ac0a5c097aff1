package com.ixsalor.fcwb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start (mvn test -Dtest=AppStart): starts the API stand-in, resolves the manifest's launcher activities
 * through the package manager, starts each as Android would, follows the screens they hand over to, and prints each
 * screen's activity, its visible texts and the page its web view loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startApi();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Every launcher activity of this package is walked in turn, not only the first one the
		// package manager returns.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			// This follows the hand-over chain: each screen that was started is launched in turn
			// until a screen starts none.
			while (intent != null) {
				Activity activity = launch(intent);
				// Three seconds of main-looper time let delayed hand-overs and page loads run
				// before anything is printed.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				print(activity);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class is taken from the intent's component, so it must be on the test classpath.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		System.out.println("   texts: " + String.join(" | ", TestSupport.texts(activity)));
		WebView webView = find(activity.getWindow().getDecorView());
		if (webView != null) {
			System.out.println("   web view loaded: " + shadowOf(webView).getLastLoadedUrl());
		}
	}

	/**
	 * The search is depth-first and returns the first web view in child order, or null when the
	 * tree has none.
	 */
	static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
