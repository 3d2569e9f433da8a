package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi.SDKInitializer).
 * Written from this app's calls: the application initialises the map SDK once.
 */
public class SDKInitializer {

	/** 初始化地图SDK：此处只记日志。 */
	public static void initialize(Context context) {
		Log.i("SDKInitializer", "initialize " + context.getPackageName());
	}
}
