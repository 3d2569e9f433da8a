package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the app's WeChat share helper (net.sourceforge.simcpux.WXShare), which handed a web
 * page to the WeChat client through the WeChat SDK. There is no WeChat client here: the share is
 * recorded in the last-share fields (read by tests) and logged, and WeChat's reply is sent as WeChat
 * sends it: it starts the app's &lt;package&gt;.wxapi.WXEntryActivity, here with the extra "errCode" 0
 * (a successful share).
 * <p>
 * scene: 0 = 微信好友 (session), 1 = 朋友圈 (timeline).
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
		reply(context);
	}

	/** 同 share，由 ShareSelect2Activity 使用 */
	public static void share2(Context context, String title, String description, String webUrl,
			String imagePath, int scene) {
		record("share2", title, description, webUrl, imagePath, scene);
		reply(context);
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
	}

	/** 微信分享结束后回到应用：启动应用的 wxapi.WXEntryActivity，带回结果 errCode（0 成功）。 */
	private static void reply(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra("errCode", 0);
		context.startActivity(intent);
	}
}
