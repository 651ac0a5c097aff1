/*
 * Opens the dialer with the number filled in. ACTION_DIAL leaves placing the call to the user.
 */
package com.velrarix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallAndroidNativeUtil {

	/**
	 * 打开拨号界面
	 */
	public static void callWithPhoneNum(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		context.startActivity(intent);
	}
}
