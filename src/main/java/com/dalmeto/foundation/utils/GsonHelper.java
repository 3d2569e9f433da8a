/*
 * Holds one default Gson instance, created at class load and returned to every caller of getGson.
 */
package com.dalmeto.foundation.utils;

import com.google.gson.Gson;

/**
 * @描述：全局共用的一个默认 Gson 实例。
 */
public class GsonHelper {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
