package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the JPush client SDK's JPushInterface (cn.jpush.android.api.JPushInterface).
 * No push channel: it keeps the alias and tags it is given (public fields, read by tests) and logs
 * every call.
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";

	/** setAliasAndTags 最后给出的别名与标签 */
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void resumePush(Context context) {
		Log.i(TAG, "resumePush");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		Log.i(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
