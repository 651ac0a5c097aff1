/*
 * Started service that installs a web update package on a background thread. It downloads the URL
 * from the passed UpdateResult to a temp file in the cache directory and compares the file's MD5
 * hex with the expected value. On a match it unzips the package into the update folder; in every
 * case it deletes the temp file. Each start runs its own thread and stops only its own start id.
 */
package com.ixsalor.fcwb.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixsalor.fcwb.model.UpdateResult;
import com.velrarix.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载网页升级包，校验MD5后解压到升级目录，下次打开CommonActivity时加载
 */
public class UpdateService extends Service {
	private static final String TAG = LogUtil.makeLogTag(UpdateService.class);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The intent must carry a Serializable UpdateResult under the key "UpdateResult".
		// START_NOT_STICKY means a killed service is not restarted to resume an unfinished update.
		final UpdateResult updateResult = (UpdateResult) intent.getSerializableExtra("UpdateResult");
		new Thread(new Runnable() {
			@Override
			public void run() {
				doUpdate(updateResult);
				// stopSelf(startId) has no effect if a newer start arrived in the meantime, so the
				// service only ends after its last pending update.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void doUpdate(UpdateResult updateResult) {
		File temp = new File(getCacheDir(), "update.zip.tmp");
		try {
			LogUtil.i(TAG, "#! download ---> " + updateResult.getUpdate_url());
			download(updateResult.getUpdate_url(), temp);
			String md5 = md5Of(temp);
			// The comparison ignores case because md5Of returns lowercase hex. On a mismatch
			// nothing is unzipped, and the finally block still removes the download.
			if (!md5.equalsIgnoreCase(updateResult.getMd5_val())) {
				LogUtil.e(TAG, "#! md5 not match ---> " + md5);
				return;
			}
			unzip(temp, new File(UpdateUtils.getUpdatePath(getApplicationContext())));
			LogUtil.i(TAG, "#! update unzipped");
		} catch (Exception e) {
			LogUtil.e(TAG, "#! update failed ---> " + e);
		} finally {
			temp.delete();
		}
	}

	private static void download(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			try {
				copy(in, new FileOutputStream(target));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String md5Of(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xff keeps each byte as two hex digits; for example, byte -1 becomes
			// "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static void unzip(File zip, File dir) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					// copy closes only the output, which leaves the zip stream open to read the
					// next entry.
					copy(zin, new FileOutputStream(out));
				}
			}
		} finally {
			zin.close();
		}
	}

	/** 复制后只关闭输出流 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
