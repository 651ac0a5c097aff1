/*
 * Builds folder paths for app files under one storage root. getSDCardPath chooses shared external
 * storage when it is mounted, and otherwise the app's private files directory. The two create
 * methods add folder names to that root with the platform separator, create any missing
 * directories and return the path. Each call checks the mount state again, so the root can change
 * between calls.
 */
package com.velrarix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {
	private static final String TAG = "StorageUtil";

	/**
	 * 判断sd卡是否可用
	 */
	public static boolean sdCardIsAvailable() {
		// Only the exact mounted state counts, so read-only media is treated as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sd卡的文件路径
	 * 
	 * @return 返回sd卡的根路径，或者app自己私有目录的根路径（sd卡不存在的时候）
	 */
	public static String getSDCardPath(Context context) {
		String sdcard_path = null;
		File sd_path;
		if (!sdCardIsAvailable()) {
		    sd_path = context.getFilesDir();
		    sdcard_path = sd_path.getPath();
		} else {
		    sd_path = Environment.getExternalStorageDirectory();
		    sdcard_path = sd_path.getPath();
		}
		return sdcard_path;
	}

	/**
	 * 创建存放app相关文件的总文件夹
	 * @param app_folder_name 存放app缓存等文件的总文件夹
	 */
	public static String createAppRootPath(Context context, String app_folder_name) {
		// For example, app_folder_name "demo" gives root, then File.separator, then "demo".
		String rootPath = getSDCardPath(context) + File.separator + app_folder_name;
		LogUtil.i(TAG, "#! rootPath --> " + rootPath);
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getPath();
	}
	
	/**
	 * 根据文件夹名字生成sd卡目录
	 * @param app_folder_name 存放app缓存等文件的总文件夹
	 * @param subFolderName   存放app某一类缓存等文件的总文件夹
	 */
	public static String createSubFolderPath(Context context, String app_folder_name, String subFolderName) {
		String folderPath = getSDCardPath(context) + File.separator + app_folder_name + File.separator + subFolderName;
		LogUtil.i(TAG, "#! folderPath --> " + folderPath);
		File folderDir = new File(folderPath);
		if (!folderDir.exists()) {
			// mkdirs also creates any missing parent folder, such as the app folder, so
			// createAppRootPath need not be called first.
			folderDir.mkdirs();
		}
		return folderDir.getPath();
	}
}
