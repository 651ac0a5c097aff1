/*
 * Checks that a mobile number is exactly 11 digits starting with 1; a null input throws.
 */
package com.velrarix.utils;

public class FormCheckUtil {

	/**
	 * 手机号：以1开头的11位数字
	 */
	public static boolean checkMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}
}
