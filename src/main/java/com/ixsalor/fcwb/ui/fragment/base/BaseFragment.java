/*
 * Base support fragment with helpers for subclasses: empty setup hooks, activity launching with
 * optional extras, toasts, and showing or hiding the soft keyboard. It also keeps a progress
 * dialog in the dialog field so closeDialog can dismiss it. Every helper that uses getActivity
 * needs the fragment to be attached.
 */
package com.ixsalor.fcwb.ui.fragment.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class BaseFragment extends Fragment {

	protected Dialog dialog;

	public void initialization() {
	}

	public void bindEvent() {
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void showShortToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void showKeyboard(EditText editText) {
		// Focus is requested first because the input method only shows for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void showSimpleProgressDialog(String message) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.show();
		// Each call builds a new dialog and overwrites the field, so closeDialog dismisses only
		// the most recent one.
		dialog = progressDialog;
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
