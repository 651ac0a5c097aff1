/*
 * Resolves the launcher intent through the package manager to SplashActivity and runs it on
 * Robolectric's clock. It checks that the splash hands over to CommonActivity between 1.9 and 2.1
 * seconds and finishes itself. It then checks that CommonActivity loads the bundled index page
 * from the app's assets.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ixsalor.fcwb.hybrid.CommonActivity;
import com.ixsalor.fcwb.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startApi();
	}

	@Test
	public void launcherSplashHandsOverToTheBundledPage() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent intent = null;
		// Only an entry that names SplashActivity is used, so the test fails if the manifest stops
		// giving SplashActivity the launcher filter.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			if (info.activityInfo.name.equals(SplashActivity.class.getName())) {
				intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		assertNotNull(intent);

		Activity splash = AppStart.launch(intent);
		// Nothing has started at 1.9 s. After another 0.2 s, 2.1 s in, the hand-over intent is
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself as it hands over.
		assertEquals(true, splash.isFinishing());

		Activity page = AppStart.launch(next);
		assertEquals("file:///android_asset/www/index.html", shadowOf(AppStart.find(page.getWindow().getDecorView())).getLastLoadedUrl());
	}
}
