/*
 * Builds a greenDAO session over one SQLiteDatabase that holds a single OrderModelDao. The
 * constructor clones the shared order DaoConfig, so this session gets its own identity scope, and
 * then registers the DAO for OrderModel; clear() empties only that scope's cached entities and
 * leaves table rows untouched.
 */
package com.ixsalor.fcwb.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig orderModelDaoConfig;

    private final OrderModelDao orderModelDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the passed map's config free of this session's identity scope.
        orderModelDaoConfig = daoConfigMap.get(OrderModelDao.class).clone();
        orderModelDaoConfig.initIdentityScope(type);

        orderModelDao = new OrderModelDao(orderModelDaoConfig, this);

        registerDao(OrderModel.class, orderModelDao);
    }
    
    public void clear() {
        orderModelDaoConfig.getIdentityScope().clear();
    }

    public OrderModelDao getOrderModelDao() {
        return orderModelDao;
    }

}
