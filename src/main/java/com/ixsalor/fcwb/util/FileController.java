/*
 * Resolves and checks files under the web update folder, and deletes a single file or a whole
 * folder tree recursively.
 */
package com.ixsalor.fcwb.util;

import android.content.Context;

import java.io.File;

public class FileController {

	/**
	 * @param name 升级目录下的文件，以"/"开头，如 "/index.html"
	 */
	public static boolean checkFileIsExisted(Context context, String name) {
		return getLocalFile(context, name).exists();
	}

	public static File getLocalFile(Context context, String name) {
		return new File(UpdateUtils.getUpdatePath(context) + name);
	}

	/**
	 * 删除文件，或者文件夹及其全部内容
	 */
	public static void deleteGeneralFile(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Children are deleted first because a folder can only be removed once it is empty. Failed
	 * deletes are ignored without notice.
	 */
	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
