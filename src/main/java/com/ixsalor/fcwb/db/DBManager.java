/*
 * Lazily creates one shared DBManager whose order DAO comes from the application's DaoSession, and
 * exposes load-all, insert and delete-all on the SSORDER table. getInstance must run before any
 * other method, since the DAO field is only set there.
 */
package com.ixsalor.fcwb.db;

import android.content.Context;

import com.ixsalor.fcwb.FcwBossApplication;
import com.ixsalor.fcwb.db.greendao.DaoSession;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.db.greendao.OrderModelDao;

import java.util.List;

public class DBManager {

    private static Context mContext;
    private static DBManager instance;

    private OrderModelDao orderModelDao;

    private DBManager(){

    }
    /**
     * 获取单例
     *
     * @return DBManager
     */
    public static DBManager getInstance(Context context) {
        // Only the first call's context is kept; later calls return the cached instance and ignore
        // their argument.
        if (instance == null) {
            instance = new DBManager();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = FcwBossApplication.getDaoSession(mContext);
            instance.orderModelDao = daoSession.getOrderModelDao();
        }
        return instance;
    }

    public List<OrderModel> queryAllOrders() {
        return orderModelDao.loadAll();
    }

    public void addOrder(OrderModel orderModel) {
        orderModelDao.insert(orderModel);
    }

    public void clearOrders() {
        orderModelDao.deleteAll();
    }

}
