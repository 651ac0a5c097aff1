/*
 * Field names read from the server's JSON replies, plus the status number that marks success;
 * UserManager reads several of these when it saves login data.
 */
package com.ixsalor.fcwb.config;

public class Response {
	public static final String CODE = "code";
	public static final String TITLE = "title";
	public static final String DATA = "data";
	public static final String LIST = "list";
	public static final String ITEM = "item";
	
	/**
	 * UserManager.saveUserInfo reads ID, ROLE_ID, STORE_ID, STATUS, USER_NAME and NAME from the
	 * login data, and saves NAME as the store name.
	 */
	public static final String USER_NAME = "username";
	public static final String ID = "id";//用户ID
	public static final String ROLE_ID = "role_id";
	public static final String STORE_ID = "store_id";
	public static final String NAME = "name";
	public static final String UPDATE_URL = "update_url";
	public static final String STATUS = "status";
	/**
	 * The only int here: a status number, not a key like the fields around it.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final String TOZ = "toz";
	public static final String TODAY = "today";
	public static final String TOWEEK = "toweek";
	public static final String TOMONTH = "tomonth";
	public static final String TOYEAR = "toyear";
	public static final String NUM = "num";
	
	public static final String CHECKOUT_TYPE = "checkout_type";
	public static final String CHECKOUT_TIME = "checkout_time";
	public static final String CHECKOUT_PRICE = "checkout_price";
	public static final String TOTAL_NUM = "total_num";
	public static final String TOTAL_PRICE = "total_price";
}
