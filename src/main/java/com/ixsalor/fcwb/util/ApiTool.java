/*
 * Builds request URLs. Parameters are copied into a TreeMap so they come out in ascending key
 * order, the sign entry is added, and every key and value is UTF-8 form-encoded.
 */
package com.ixsalor.fcwb.util;

import com.ixsalor.fcwb.config.Params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class ApiTool {

	/**
	 * 接口签名
	 */
	public static String sign(Map<String, String> params) {
		return Params.SIGN_VALUE;
	}

	/**
	 * 拼接带参数和签名的请求地址，参数按名字排序
	 */
	public static String getRequestUrl(String baseUrl, Map<String, String> params) {
		Map<String, String> sorted = new TreeMap<String, String>(params);
		sorted.put(Params.SIGN, sign(params));
		StringBuilder sb = new StringBuilder(baseUrl);
		// If the base already has a query string, parameters start with '&'. For example, base
		// "/list" with {p=2, a=1} gives "/list?a=1&p=2", with the sign pair sorted in among them.
		String separator = baseUrl.contains("?") ? "&" : "?";
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			separator = "&";
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
