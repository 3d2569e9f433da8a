package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2's LogUtils: e(String) logs at error level, tagged with the calling class.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void e(String content) {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName();
		String tag = className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
		Log.e(tag, String.valueOf(content));
	}
}
