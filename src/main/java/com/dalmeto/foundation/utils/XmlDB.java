/*
 * Wraps one private SharedPreferences file for string and boolean keys, committing each write at
 * once. Every wrapper, built directly or through getInstance, opens the same file through the
 * application context, so values one wrapper writes are seen by any other.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @描述：基于 SharedPreferences 的键值存储。new XmlDB(ctx) 与 getInstance(ctx) 读写同一个文件。
 */
public class XmlDB {

	private static final String PREFS_NAME = "xmldb";

	private final SharedPreferences sp;

	public XmlDB(Context context) {
		// Going through the application context means the wrapper keeps no reference to an
		// activity passed in.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 系统按文件名缓存 SharedPreferences，每次包一层即可，不持有旧的 Context。
	 */
	public static XmlDB getInstance(Context context) {
		return new XmlDB(context);
	}

	public String getKeyStringValue(String key, String defValue) {
		// A key stored with the other type makes the getter throw ClassCastException instead of
		// returning the default.
		return sp.getString(key, defValue);
	}

	public boolean getKeyBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveKey(String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		sp.edit().putString(key, value).commit();
	}

	public void saveKey(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void removeKey(String key) {
		sp.edit().remove(key).commit();
	}
}
