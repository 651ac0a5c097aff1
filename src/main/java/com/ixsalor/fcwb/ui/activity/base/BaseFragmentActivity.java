/*
 * Base FragmentActivity for subclasses. After super.onCreate it offers a cached context and
 * resources, empty setup hooks, a toast helper, and a launcher that clears activities above the
 * target.
 */
package com.ixsalor.fcwb.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;
	protected Resources res;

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

	public void defaultFinish() {
		finish();
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void openActivityClearTop(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// If the target already exists in this task, every activity above it is finished. setFlags
		// replaces any flags set earlier on this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
}
