/*
 * Exercises CommonActivity, which hosts a Cordova web view. Its KXCClientInfo plugin is called
 * directly through execute, and the token injection is timed by idling the main looper. The
 * version check's UpdateService run is replayed with the intent it was started with. Each launch
 * builds a fresh activity and idles, so the URL the web view loaded reflects the update files on
 * disk at that moment.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixsalor.fcwb.hybrid.CommonActivity;
import com.ixsalor.fcwb.model.UpdateResult;
import com.ixsalor.fcwb.util.UpdateService;
import com.ixsalor.fcwb.util.UpdateUtils;
import com.umeng.message.UmengRegistrar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopapi.ShopApiServer;

/** CommonActivity's page, its plugin, the device token and the hot update. */
@RunWith(RobolectricTestRunner.class)
public class HybridTest {

	/**
	 * The page loaded when no downloaded update is used.
	 */
	private static final String BUNDLED = "file:///android_asset/www/index.html";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startApi();
	}

	@Test
	public void pluginAnswersClientInfoSignToastAndErrors() throws Exception {
		CordovaWebView cwv = webView(launch());
		CordovaPlugin plugin = cwv.pluginManager.getPlugin("KXCClientInfo");
		// The plugin's answer and the injected page call must both carry this same registration
		// id.
		String token = UmengRegistrar.getRegistrationId(app);
		assertFalse(token.isEmpty());

		// getClientInfo answers with a JSON object holding the requested key, here DeviceToken
		// only.
		PluginResult info = execute(plugin, cwv, "getClientInfo", new JSONArray().put("DeviceToken"));
		assertEquals(PluginResult.Status.OK.ordinal(), info.getStatus());
		assertEquals("{\"DeviceToken\":\"" + token + "\"}", info.getMessage());

		JSONObject params = new JSONObject().put("store_id", 1).put("car", "粤B 1").put("NeedGPS", true);
		// The signed URL carries the parameters sorted by key, with the car value URL-encoded and
		// its space written as '+'. NeedGPS does not appear, and a sign parameter is added.
		PluginResult sign = execute(plugin, cwv, "Sign", new JSONArray().put("http://h.example/v5/list").put(params));
		assertEquals(PluginResult.Status.OK.ordinal(), sign.getStatus());
		assertEquals("http://h.example/v5/list?car=%E7%B2%A4B+1&sign=xing&store_id=1", sign.getStrMessage());

		// An empty action is answered with an error status.
		PluginResult empty = execute(plugin, cwv, "", new JSONArray());
		assertEquals(PluginResult.Status.ERROR.ordinal(), empty.getStatus());

		// A ShowHUDInfo notification shows its value as a toast. An empty type is answered with an
		// error.
		execute(plugin, cwv, "notification", new JSONObject().put("type", "ShowHUDInfo").put("value", "已保存"));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		PluginResult noType = execute(plugin, cwv, "notification", new JSONObject().put("type", ""));
		assertEquals(PluginResult.Status.ERROR.ordinal(), noType.getStatus());
	}

	@Test
	public void tokenReachesPageOnceFinishedAfterDelay() {
		CommonActivity activity = launch();
		CordovaWebView cwv = webView(activity);
		assertEquals(BUNDLED, shadowOf(cwv).getLastLoadedUrl());
		// The web view client's page-finished call is made by hand here.
		shadowOf(cwv).getWebViewClient().onPageFinished(cwv, BUNDLED);
		// Just before 5 s the page is unchanged. By 5.1 s the updateToken call carrying the device
		// token has been loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(BUNDLED, shadowOf(cwv).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("javascript:updateToken('" + UmengRegistrar.getRegistrationId(app) + "','2')",
				shadowOf(cwv).getLastLoadedUrl());
	}

	@Test
	public void tokenReachesPageThatFinishesAfterTheDelay() {
		CordovaWebView cwv = webView(launch());
		// Waiting past 5.1 s alone does not inject the token. It follows only once the page has
		// finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(BUNDLED, shadowOf(cwv).getLastLoadedUrl());
		shadowOf(cwv).getWebViewClient().onPageFinished(cwv, BUNDLED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("javascript:updateToken('" + UmengRegistrar.getRegistrationId(app) + "','2')",
				shadowOf(cwv).getLastLoadedUrl());
	}

	@Test
	public void versionCheckUpdatesBundleButNotOnWrongMd5() throws Exception {
		launch();
		// Launching runs the version check, which starts UpdateService asynchronously with an
		// UpdateResult extra whose status here is 1.
		TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		UpdateResult result = (UpdateResult) intent.getSerializableExtra("UpdateResult");
		assertEquals(1, result.getStatus());
		File dir = new File(UpdateUtils.getUpdatePath(app));
		File index = new File(dir, "index.html");

		UpdateResult wrong = new UpdateResult();
		wrong.setStatus(1);
		wrong.setUpdate_url(result.getUpdate_url());
		wrong.setMd5_val("00000000000000000000000000000000");
		// This uses the same download URL with a different md5 value. Afterwards the update
		// directory is empty, and a new launch still loads the bundled page.
		runService(new Intent(intent).putExtra("UpdateResult", wrong));
		assertEquals(0, dir.list().length);
		assertEquals(BUNDLED, shadowOf(webView(launch())).getLastLoadedUrl());

		// Replayed with the original result, the service writes the bundle's files, with
		// index.html exactly as the server state holds it. The next launch loads that file.
		runService(intent);
		String page = ShopApiServer.state().getJSONObject("bundle").getJSONObject("files").getString("index.html");
		assertEquals(page, new String(Files.readAllBytes(index.toPath()), "UTF-8"));
		assertTrue(new File(dir, "cordova.js").exists());
		assertEquals(Uri.fromFile(index).toString(), shadowOf(webView(launch())).getLastLoadedUrl());

		// the first start of a new app version drops the older bundle
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals(BUNDLED, shadowOf(webView(launch())).getLastLoadedUrl());
		assertFalse(index.exists());
	}

	private CommonActivity launch() {
		CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static CordovaWebView webView(CommonActivity activity) {
		return (CordovaWebView) activity.findViewById(R.id.cordova_webview);
	}

	private void runService(Intent intent) {
		// startCommand passes flags 0 and start id 1. The service works asynchronously, so the
		// test waits until it stops itself.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	/** Calls the plugin as the page's cordova.exec(.., 'KXCClientInfo', type, [type, arg]) does; the first answer, or null. */
	private static PluginResult execute(CordovaPlugin plugin, CordovaWebView cwv, String type, Object arg) throws Exception {
		final List<PluginResult> results = new ArrayList<>();
		// The callback keeps each result in the list instead of passing it on to the web view.
		CallbackContext callback = new CallbackContext("KXCClientInfo1", cwv) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		};
		// The arguments arrive as [type, arg], the same action name first.
		plugin.execute(type, new JSONArray().put(type).put(arg), callback);
		// Returns null when the plugin sent no result.
		return results.isEmpty() ? null : results.get(0);
	}
}
