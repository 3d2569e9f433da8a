/*
 * Installs one process-wide handler for uncaught exceptions that logs the crash with the package
 * and thread name, then passes it to whichever default handler was set before. init must run
 * before a crash reaches uncaughtException, because the log line reads the context that init
 * stores.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.util.Log;

/**
 * @描述：全局未捕获异常处理：记录崩溃日志后交给原先的处理器。
 * 
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	/** 原先的默认处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理器。再次调用时保留最初记下的原处理器，避免交给自己。
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this object is already the default keeps a repeated init from recording
		// itself as the earlier handler, which would make uncaughtException call itself without
		// end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + mContext.getPackageName() + ", thread "
				+ thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
