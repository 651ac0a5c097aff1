/*
 * Formats money amounts as whole numbers and epoch milliseconds as minute-precision dates in the
 * device's default time zone.
 */
package com.ixsalor.fcwb.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MUtil {

	/**
	 * 金额四舍五入到整数，如 25.5 -> "26"
	 */
	public static String getAccurate0(float amount) {
		// Float.toString supplies the short decimal form, so halves round up exactly. Negative
		// halves round away from zero, so -2.5 becomes "-3".
		return new BigDecimal(Float.toString(amount)).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * @param millis 毫秒
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String getStandardDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
