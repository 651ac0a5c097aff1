/*
 * Keeps the logged-in shop user's ids, status and names in static fields backed by the UserInfo
 * shared-preferences file. Each getter returns the field if it is set, otherwise it reads the
 * stored value and caches it in the field; each saver writes both. saveUserInfo fills everything
 * from the login reply's JSON, checkIsLogin treats a positive user id as logged in, and logout
 * resets the fields and clears the file. Zero and empty strings mean "not set" throughout.
 */
package com.ixsalor.fcwb.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velrarix.utils.LogUtil;
import com.velrarix.utils.SharedPreferenceUtil;

public class UserManager {
    private static final String TAG = "UserManager";

    public static final String SP_USER_INFO = "UserInfo";
    public static final String SP_USER_ID = "SP_USER_ID";
    public static final String SP_STORE_ID = "SP_STORE_ID";
    public static final String SP_ROLE_ID = "SP_ROLE_ID";
    public static final String SP_USER_NAME = "SP_USER_NAME";
    public static final String SP_STORE_NAME = "SP_STORE_NAME";
    public static final String SP_STATUS = "SP_STATUS";
    /**
     * In-memory cache of the stored values; 0 or empty means not loaded, so a getter that finds
     * one of these keeps rereading storage until a positive or non-empty value turns up.
     */
    public static int USER_ID = 0;
    public static int STORE_ID = 0;
    public static int ROLE_ID = 0;
    public static int STATUS = 0;
    public static String USER_NAME = "";
    public static String STORE_NAME = "";

    /**
     * The fields are reset before the file is cleared; the log lines then call the getters, which
     * find the fields unset and read from the cleared file, showing what later callers will get.
     */
    public static void logout(Context mContext){
        USER_ID = 0;
        STORE_ID = 0;
        ROLE_ID = 0;
        STATUS = 0;
        USER_NAME = "";
        STORE_NAME = "";

        SharedPreferenceUtil.clearObject(mContext, SP_USER_INFO);

        LogUtil.i(TAG, "#! getUserName-----> " + getUserName(mContext));
        LogUtil.i(TAG, "#! getUserId-----> " + getUserId(mContext));
        LogUtil.i(TAG, "#! getStoreId-----> " + getStoreId(mContext));
        LogUtil.i(TAG, "#! getRoleId-----> " + getRoleId(mContext));
        LogUtil.i(TAG, "#! getStatus-----> " + getStatus(mContext));
        LogUtil.i(TAG, "#! getStoreName-----> " + getStoreName(mContext));
    }

    /**
     * Login depends on the user id alone. Example: after a restart USER_ID is 0 and the file holds
     * 12, so USER_ID becomes 12 and the result is true; with a stored 0 the result is false.
     */
    public static boolean checkIsLogin(Context mContext){
        boolean isLogin = false;
        if(USER_ID > 0){
            isLogin = true;
        }else{
            int userId = SharedPreferenceUtil.getIntegerValueByKey(mContext, SP_USER_INFO, SP_USER_ID);
            if(userId > 0){
                USER_ID = userId;
                isLogin = true;
            }else{
                isLogin = false;
            }
        }
        return isLogin;
    }

    /*USER_ID*/
    public static int getUserId(Context mContext){
        // This is the same pattern as the other getters: the cached field first, then the stored
        // value; a non-positive stored value is returned as 0 and is not cached.
        int userId = 0;
        if(USER_ID > 0){
            userId = USER_ID;
        }else{
            userId = SharedPreferenceUtil.getIntegerValueByKey(mContext, SP_USER_INFO, SP_USER_ID);
            if(userId > 0){
                USER_ID = userId;
            }else{
                userId = 0;
            }
        }
        return userId;
    }

    /**
     * Non-positive ids are ignored, so saving 0 leaves the old field and stored value in place;
     * only logout clears them.
     */
    public static void saveUserId(Context mContext, int userId){
        if(userId > 0){
            USER_ID = userId;
            SharedPreferenceUtil.saveValue(mContext, SP_USER_INFO, SP_USER_ID, userId);
        }
    }

    /*STORE_ID*/
    public static int getStoreId(Context mContext){
        int storeId = 0;
        if(STORE_ID > 0){
            storeId = STORE_ID;
        }else{
            storeId = SharedPreferenceUtil.getIntegerValueByKey(mContext, SP_USER_INFO, SP_STORE_ID);
            if(storeId > 0){
                STORE_ID = storeId;
            }else{
                storeId = 0;
            }
        }
        return storeId;
    }

    public static void saveStoreId(Context mContext, int storeId){
        if(storeId > 0){
            STORE_ID = storeId;
            SharedPreferenceUtil.saveValue(mContext, SP_USER_INFO, SP_STORE_ID, storeId);

        }
    }

    /*ROLE_ID*/
    public static int getRoleId(Context mContext){
        int roleId = 0;
        if(ROLE_ID > 0){
            roleId = ROLE_ID;
        }else{
            roleId = SharedPreferenceUtil.getIntegerValueByKey(mContext, SP_USER_INFO, SP_ROLE_ID);
            if(roleId > 0){
                ROLE_ID = roleId;
            }else{
                roleId = 0;
            }
        }
        return roleId;
    }

    public static void saveRoleId(Context mContext, int roleId){
        if(roleId > 0){
            ROLE_ID = roleId;
            SharedPreferenceUtil.saveValue(mContext, SP_USER_INFO, SP_ROLE_ID, roleId);
        }
    }

    /*STATUS*/
    public static int getStatus(Context mContext){
        // A status of 0 is treated as unset, so it cannot be told apart from a status that was
        // never saved.
        int status = 0;
        if(STATUS > 0){
            status = STATUS;
        }else{
            status = SharedPreferenceUtil.getIntegerValueByKey(mContext, SP_USER_INFO, SP_STATUS);
            if(status > 0){
                STATUS = status;
            }else{
                status = 0;
            }
        }
        return status;
    }

    public static void saveStatus(Context mContext, int status){
        if(status > 0){
            STATUS = status;
            SharedPreferenceUtil.saveValue(mContext, SP_USER_INFO, SP_STATUS, status);
        }
    }

    /*USER_NAME*/
    public static String getUserName(Context mContext){
        // TextUtils.isEmpty treats null and "" alike, so either one makes this fall through to
        // storage.
        String userName = "";
        if(!TextUtils.isEmpty(USER_NAME)){
            userName = USER_NAME;
        }else{
            userName = SharedPreferenceUtil.getStringValueByKey(mContext, SP_USER_INFO, SP_USER_NAME);
            if(!TextUtils.isEmpty(userName)){
                USER_NAME = userName;
            }else{
                userName = "";
            }
        }
        return userName;
    }

    /**
     * Unlike the id savers, names are written without a check, so an empty name replaces the
     * stored one.
     */
    public static void saveUserName(Context mContext, String userName){
        USER_NAME = userName;
        SharedPreferenceUtil.saveValue(mContext, SP_USER_INFO, SP_USER_NAME, userName);
    }

    /*STORE_NAME*/
    public static String getStoreName(Context mContext){
        String storeName = "";
        if(!TextUtils.isEmpty(STORE_NAME)){
            storeName = STORE_NAME;
        }else{
            storeName = SharedPreferenceUtil.getStringValueByKey(mContext, SP_USER_INFO, SP_STORE_NAME);
            if(!TextUtils.isEmpty(storeName)){
                STORE_NAME = storeName;
            }else{
                storeName = "";
            }
        }
        return storeName;
    }

    public static void saveStoreName(Context mContext, String storeName){
        STORE_NAME = storeName;
        SharedPreferenceUtil.saveValue(mContext, SP_USER_INFO, SP_STORE_NAME, storeName);
    }

    /**
     * Empty data does nothing. fastjson's getIntValue gives 0 for a missing key, and the id savers
     * skip 0, so a reply without store_id keeps the previous store id, while names are always
     * overwritten.
     */
    public static void saveUserInfo(Context mContext, String data) {
        if(!TextUtils.isEmpty(data)){
            JSONObject dataObj = JSONObject.parseObject(data);

            int userId = dataObj.getIntValue(Response.ID);
            saveUserId(mContext, userId);

            int roleId = dataObj.getIntValue(Response.ROLE_ID);
            saveRoleId(mContext, roleId);

            int storeId = dataObj.getIntValue(Response.STORE_ID);
            saveStoreId(mContext, storeId);

            int status = dataObj.getIntValue(Response.STATUS);
            saveStatus(mContext, status);

            String userName = dataObj.getString(Response.USER_NAME);
            saveUserName(mContext, userName);

            // The store name comes from the reply's name field, not from a field of its own.
            String storeName = dataObj.getString(Response.NAME);
            saveStoreName(mContext, storeName);

            // These read back through the getters, so each log line shows the cached field after
            // saving.
            LogUtil.i(TAG, "#! getUserName-----> " + getUserName(mContext));
            LogUtil.i(TAG, "#! getUserId-----> " + getUserId(mContext));
            LogUtil.i(TAG, "#! getStoreId-----> " + getStoreId(mContext));
            LogUtil.i(TAG, "#! getRoleId-----> " + getRoleId(mContext));
            LogUtil.i(TAG, "#! getStatus-----> " + getStatus(mContext));
            LogUtil.i(TAG, "#! getStoreName-----> " + getStoreName(mContext));
        }
    }
}
