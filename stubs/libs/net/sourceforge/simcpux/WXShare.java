package net.sourceforge.simcpux;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's WeChat share helper (net.sourceforge.simcpux.WXShare), which handed a web
 * page to the WeChat client through the WeChat SDK. There is no WeChat client here: the share is
 * recorded in the last-share fields (read by tests) and logged.
 * <p>
 * scene: 0 = 微信好友 (session), 1 = 朋友圈 (timeline).
 * <p>
 * WeChat's reply (in the app, a .wxapi.WXEntryActivity) is not part of this class. It is to be
 * joined to the sharing screen by {@link #lastTransaction}, which names the call that made the
 * share ("share" or "share2").
 */
public class WXShare {

	private static final String TAG = "WXShare";

	public static String lastTransaction;
	public static String lastTitle;
	public static String lastDescription;
	public static String lastWebUrl;
	public static String lastImagePath;
	public static int lastScene = -1;

	/** 分享网页到微信 */
	public static void share(Context context, String title, String description, String webUrl,
			String imagePath, int scene) {
		record("share", title, description, webUrl, imagePath, scene);
	}

	/** 同 share，由 ShareSelect2Activity 使用 */
	public static void share2(Context context, String title, String description, String webUrl,
			String imagePath, int scene) {
		record("share2", title, description, webUrl, imagePath, scene);
	}

	private static void record(String transaction, String title, String description,
			String webUrl, String imagePath, int scene) {
		lastTransaction = transaction;
		lastTitle = title;
		lastDescription = description;
		lastWebUrl = webUrl;
		lastImagePath = imagePath;
		lastScene = scene;
		Log.i(TAG, transaction + " scene=" + scene + " title=" + title + " url=" + webUrl
				+ " image=" + imagePath);
		// 真实的帮助类在此向微信发出请求；微信的回复由后续工作按 lastTransaction 接到发起分享的界面。
	}
}
