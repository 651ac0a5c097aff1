/*
 * Base activity that hosts a Cordova web view and acts as its CordovaInterface. Plugins start
 * activities through it, get their results routed back through it, and run background work on one
 * shared cached thread pool. Subclasses assign cwv, which is torn down in onDestroy. Only one
 * plugin can wait for a result at a time.
 */
package com.ixsalor.fcwb.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 承载CordovaWebView的Activity基类
 */
public class BaseCordovaActivity extends Activity implements CordovaInterface {

	/**
	 * The pool is static, so every instance of every subclass shares it, and idle threads are
	 * reused.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	protected Context mContext;
	protected CordovaWebView cwv;
	/**
	 * Holds a single pending plugin; a later startActivityForResult or setActivityResultCallback
	 * replaces it.
	 */
	private CordovaPlugin activityResultCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void initialization() {
	}

	public void findViews() {
	}

	public void bindEvent() {
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void defaultFinish() {
		finish();
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		setActivityResultCallback(command);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		activityResultCallback = plugin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The field is cleared before the callback runs, so each registration gets at most one
		// result. A result that arrives with no plugin pending is ignored.
		CordovaPlugin callback = activityResultCallback;
		activityResultCallback = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cwv != null) {
			cwv.handleDestroy();
		}
	}
}
