package com.lidroid.xutils.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the DownloadService that ships with xUtils 2 builds: holds the one DownloadManager.
 * The service itself does no work.
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context appContext) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
