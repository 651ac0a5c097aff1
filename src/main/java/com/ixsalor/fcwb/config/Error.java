/*
 * Turns server error code strings into Chinese user messages, using a map that a static block
 * fills once.
 */
package com.ixsalor.fcwb.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Error {
	private static final String UNKNOWN_ERROR = "未知错误";
	private static Map<String, String> errorCodes = new HashMap<String, String>();
    static {
    	//systemError
    	errorCodes.put("40001", "参数不全");
    	errorCodes.put("40002", "参数格式不全");
    	errorCodes.put("40003", "验证失败");
    	errorCodes.put("40004", "资源不存在");
    	errorCodes.put("40005", "模块不允许访问");
    	errorCodes.put("40006", "方法不允许访问");
    	//bizError
    	errorCodes.put("60001", "用户不存在");
    	errorCodes.put("60101", "用户名或者密码错误");
    	errorCodes.put("60102", "用户名或者密码错误");
    	errorCodes.put("60103", "没有查到店铺详情");
    }
    /**
     * Null, empty and unlisted codes all give the fallback message; for example "40001" returns
     * its listed text while "99999" returns the unknown-error text. Codes 60101 and 60102 map to
     * the same message.
     */
    public static String getErrorMsg(String errorCode){
    	if(TextUtils.isEmpty(errorCode)){
    		return UNKNOWN_ERROR;
    	}else{
    		if(errorCodes.containsKey(errorCode)){
    			return errorCodes.get(errorCode);
    		}else{
    			return UNKNOWN_ERROR;
    		}
    	}
    }
}
