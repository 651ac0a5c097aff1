/*
 * Reports the app's version name and the folder where web update packages are unpacked.
 */
package com.ixsalor.fcwb.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixsalor.fcwb.config.Constants;
import com.velrarix.utils.StorageUtil;

public class UpdateUtils {

	/**
	 * @return 当前版本名，取不到时为空串
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * @return 网页升级包解压目录
	 */
	public static String getUpdatePath(Context context) {
		// UpdateService and FileController both resolve paths through this method, so unpacked
		// files and later lookups use the same folder.
		return StorageUtil.createSubFolderPath(context, Constants.APP_FOLDER_NAME, Constants.UPDATE_FOLDER_NAME);
	}
}
