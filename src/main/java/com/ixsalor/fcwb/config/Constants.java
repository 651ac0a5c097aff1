/*
 * Central constants and shared state for the app: third-party keys, folder names for saved files,
 * database and shared-preferences names and keys, and public static fields that other code writes
 * for location, car plate and push status.
 */
package com.ixsalor.fcwb.config;

import android.os.Handler;

public class Constants {   
	public static final String APP_ID = "YOUR_APP_ID";
    // 新浪的APPKEY
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    // 微信的APPKEY
    public static final String MM_APP_KEY = "YOUR_WECHAT_APP_ID";
    //文件保存路径信息
    public static final String APP_FOLDER_NAME = "FastCarWashBoss";
    public static final String IMG_FOLDER_NAME = "Images";
    public static final String LOG_FOLDER_NAME = "Log";
    public static final String CAMERA_FOLDER_NAME = "Camera";
    public static final String UPDATE_FOLDER_NAME = "Update";
    public static final int PUSH_DOWN = 0;
    public static final int PUSH_UP = 1;
    //经纬度、城市信息
    public static String LAT = "";
    /**
     * Like LAT and CITY, this starts as an empty string and any class may overwrite it; nothing in
     * this class saves it.
     */
    public static String LNG = "";
    public static String CITY = "";
    //车牌信息
    public static String CAR_AREA = "";
    public static String CAR_NUM = "";
    //是否收到推送信息
    public static boolean isPushReciving = false;
    /**
     * Starts null until some other code assigns a Handler.
     */
    public static Handler recordHandler;
    //db参数信息
    public static final String DB_NAME = "fcwb-db";

    public static final String SP_NAME = "Config";
    public static final String SP_LBS_NAME = "LBS";
    public static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
    public static final String SP_HTML = "Html";
    public static final String SP_LBS_LAT = "SP_LBS_LAT";
    public static final String SP_LBS_LNG = "SP_LBS_LNG";
    public static final String SP_LBS_CITY = "SP_LBS_CITY";
}
