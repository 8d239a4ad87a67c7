/*
 * Callers get the service through DownloadBinder. start() runs download() on a new thread, which
 * streams the response to a file named after the URL's last path segment while updating one
 * notification. It then opens the package installer on the file or shows a failure notice.
 */
package com.selmemex.smart_movement.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.global.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版 apk (Global.URL_APK_DOWNLOAD) 到 Global.PATH_APP，进度显示在通知栏，下载完成后打开安装界面。
 * MainActivity 绑定后通过 MyApp.mServiceDownload 调用 start()。
 */
public class DownloadService extends Service {
	/**
	 * One fixed id, so each notifyProgress call replaces the same notification instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 0x0A9C;

	private final IBinder mBinder = new DownloadBinder();
	/**
	 * volatile because start() reads it on the caller's thread while the download thread clears
	 * it.
	 */
	private volatile boolean isDownloading = false;

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 在后台线程开始下载；正在下载时忽略
	 */
	public void start() {
		if (isDownloading) {
			return;
		}
		isDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = download();
				// Cleared once download() returns, success or not, so a later start() can begin
				// again.
				isDownloading = false;
				if (file != null) {
					notifyProgress(getString(R.string.About_Upgrade_success), 100, false);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					notifyProgress(getString(R.string.About_Upgrade_failed), 0, false);
				}
			}
		}).start();
	}

	private File download() {
		String url = Global.URL_APK_DOWNLOAD;
		// For a URL ending in "/app.apk" the file is PATH_APP/app.apk; an existing file of that
		// name is overwritten.
		File file = new File(Global.PATH_APP, url.substring(url.lastIndexOf('/') + 1));
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			// Any status other than 200 returns null, which start() reports as failed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength is -1 when the length is unknown; then total > 0 fails and the bar
			// stays at 0.
			int total = conn.getContentLength();
			try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
				byte[] buf = new byte[4096];
				int read = 0;
				int progress = -1;
				int n;
				notifyProgress(getString(R.string.About_Downloading), 0, true);
				while ((n = is.read(buf)) > 0) {
					fos.write(buf, 0, n);
					read += n;
					// The long multiply avoids int overflow once read passes about 21 MB; a notice
					// goes out only when the whole percent changes, e.g. 5,000,000 of 20,000,000
					// bytes gives 25.
					if (total > 0 && read * 100L / total != progress) {
						progress = (int) (read * 100L / total);
						notifyProgress(getString(R.string.About_Downloading), progress, true);
					}
				}
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success, failure and the early return alike.
				conn.disconnect();
			}
		}
	}

	private void notifyProgress(String text, int progress, boolean ongoing) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(ongoing);
		// Only an ongoing notice shows the bar; the final notice replaces it with plain text and
		// the done icon.
		if (ongoing) {
			builder.setProgress(100, progress, false);
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
