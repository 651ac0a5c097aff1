/*
 * Builds log tags by prefixing a class's simple name, and forwards info and error messages to
 * Android's Log.
 */
package com.velrarix.utils;

import android.util.Log;

public class LogUtil {
	private static final String LOG_PREFIX = "fcwb_";

	public static String makeLogTag(Class<?> cls) {
		return LOG_PREFIX + cls.getSimpleName();
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
