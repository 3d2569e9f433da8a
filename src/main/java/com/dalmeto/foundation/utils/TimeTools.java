/*
 * Reads the current time either as a calendar date string or as whole seconds since the epoch.
 */
package com.dalmeto.foundation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @描述：时间工具。
 */
public class TimeTools {

	/** 当天日期 yyyy-MM-dd */
	public static String getCurDayDate() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** 当前系统时间，单位秒 */
	public static long getSystemSeconds() {
		// Integer division truncates, so 1999 ms gives 1 s.
		return System.currentTimeMillis() / 1000;
	}
}
