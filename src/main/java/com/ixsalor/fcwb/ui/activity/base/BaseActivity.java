/*
 * Base activity with shared helpers for subclasses. It provides the context and resources cached
 * in onCreate, empty setup hooks to override, activity launching with optional extras, toasts,
 * keyboard hiding, and one reusable loading dialog. Subclasses must call super.onCreate before
 * they use mContext or res.
 */
package com.ixsalor.fcwb.ui.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsalor.fcwb.R;

public class BaseActivity extends Activity {

	protected Context mContext;
	protected Resources res;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		res = getResources();
	}

	public void initialization() {
	}

	public void findViews() {
	}

	public void bindEvent() {
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * A null bundle launches the target with no extras.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void defaultFinish() {
		finish();
	}

	/**
	 * 关闭页面，向右滑出
	 */
	public void animFinish() {
		finish();
		// This runs after finish so the closing screen uses the system slide-in-left enter and
		// slide-out-right exit animations instead of the default ones.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void showLoadingDialog(boolean cancelable) {
		// The dialog is built once per activity and then reused. The cancelable flag is reapplied
		// on every call, and show is skipped if the dialog is already visible, so repeated calls
		// never stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading);
			loadingDialog.setContentView(R.layout.dialog_loading);
		}
		loadingDialog.setCancelable(cancelable);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void closeLoadingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void closeDialog() {
		closeLoadingDialog();
	}
}
