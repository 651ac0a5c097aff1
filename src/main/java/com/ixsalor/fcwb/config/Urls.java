/*
 * Endpoint addresses for the shop API, each formed by appending a path to BASIC_URL.
 */
package com.ixsalor.fcwb.config;

/**
 * All paths sit under /shops_info; adding new endpoints the same way keeps them on the shared
 * base.
 */
public class Urls {
	/**
	 * Every endpoint below is a compile-time constant built from this string, so Java inlines the
	 * joined text into the classes that use them; changing the base means recompiling those
	 * callers, not only this class.
	 */
	public static final String BASIC_URL = "https://api.carwash-shop.example:8888/v5";
	
	//查询版本信息
	public static final String VERSION_URL = BASIC_URL + "/shops_info/version";
	//登录接口
	public static final String LOGIN_URL = BASIC_URL + "/shops_info/login";
	//查询推送
	public static final String PUSH_URL = BASIC_URL + "/shops_info/tui";
	//查询推送状态
	public static final String PUSH_STATUS_URL = BASIC_URL + "/shops_info/tui_status";
	//修改推送状态
	public static final String PUSH_UPDATE_URL = BASIC_URL + "/shops_info/tui_update";
	//删除推送
	public static final String PUSH_DELETE_URL = BASIC_URL + "/shops_info/tui_del";
	//添加推送定制
	public static final String PUSH_ADD_URL = BASIC_URL + "/shops_info/tui_add";
	//订单确认
	public static final String ORDER_CONFIRM_URL = BASIC_URL + "/shops_info/confirm";
	//今日状态
	public static final String SHOP_HOME_URL = BASIC_URL + "/shops_info/home";
	//查看店铺详情
	public static final String STORE_INFO_URL = BASIC_URL + "/shops_info/store_info";
	//按时间查看店铺详情
	public static final String STORE_INFO_TIME_URL = BASIC_URL + "/shops_info/store_info_time";
	//日期搜索
	public static final String SHOP_SEARCH_URL = BASIC_URL + "/shops_info/home_date";
	//历史单量
	public static final String HISTORY_URL = BASIC_URL + "/shops_info/history";
	//历史订单
	public static final String HISTORY_INFO_URL = BASIC_URL + "/shops_info/history_info";
	//历史订单时间搜索
	public static final String HISTORY_TIME_DAY_URL = BASIC_URL + "/shops_info/history_time_day";
	//更新token
	public static final String ADD_TOKEN_URL = BASIC_URL + "/shops_info/token_up";
}
