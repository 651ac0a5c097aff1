/*
 * Holds process-wide singletons: the network helper built in onCreate, and one database session
 * that is opened on the first request and then reused by every caller.
 */
package com.ixsalor.fcwb;

import android.app.Application;
import android.content.Context;

import com.ixsalor.fcwb.config.Constants;
import com.ixsalor.fcwb.db.greendao.DaoMaster;
import com.ixsalor.fcwb.db.greendao.DaoSession;
import com.ixsalor.fcwb.network.MVolley;

public class FcwBossApplication extends Application {

	private static MVolley mVolley;
	private static DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		mVolley = MVolley.init(this);
	}

	public static MVolley getVolley() {
		return mVolley;
	}

	/**
	 * 一个应用只用一个DaoSession
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), Constants.DB_NAME, null);
			// The helper keeps the application context rather than the caller's context. The
			// DevOpenHelper drops all tables whenever the schema version rises.
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
