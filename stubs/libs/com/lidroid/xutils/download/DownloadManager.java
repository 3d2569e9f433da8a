package com.lidroid.xutils.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Stand-in for the DownloadManager that ships with xUtils 2 builds: starts a file download through
 * HttpUtils. Downloads are not recorded, so DbException is never thrown here.
 */
public class DownloadManager {

	private final HttpUtils http = new HttpUtils();

	DownloadManager() {
	}

	/**
	 * Downloads url into the file target; progress comes through callback.onLoading and the File in
	 * ResponseInfo.result. fileName (a display name) and autoRename are not used by this stand-in.
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) throws DbException {
		http.download(url, target, autoResume, callback);
	}
}
