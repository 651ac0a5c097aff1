/*
 * Reads and writes single int, String and boolean values in a named private SharedPreferences
 * file, and clears a whole file. Every call opens the file by name through getSp. A value is
 * therefore read back only when the same context, file name and key are used for both the write
 * and the read.
 */
package com.velrarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	private static SharedPreferences getSp(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as 0 here, as null for strings and as false for booleans. A stored 0 or
	 * false therefore looks the same as no value.
	 */
	public static int getIntegerValueByKey(Context context, String fileName, String key) {
		return getSp(context, fileName).getInt(key, 0);
	}

	public static String getStringValueByKey(Context context, String fileName, String key) {
		return getSp(context, fileName).getString(key, null);
	}

	public static boolean getBooleanValueByKey(Context context, String fileName, String key) {
		return getSp(context, fileName).getBoolean(key, false);
	}

	public static void saveValue(Context context, String fileName, String key, int value) {
		getSp(context, fileName).edit().putInt(key, value).commit();
	}

	public static void saveValue(Context context, String fileName, String key, String value) {
		getSp(context, fileName).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String fileName, String key, boolean value) {
		getSp(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static void clearObject(Context context, String fileName) {
		getSp(context, fileName).edit().clear().commit();
	}
}
