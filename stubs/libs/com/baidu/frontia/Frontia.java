package com.baidu.frontia;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaStatistics;

/**
 * Stand-in for Baidu Frontia's entry point (com.baidu.frontia.Frontia): init and the statistics
 * service. Nothing is sent anywhere; calls are logged.
 */
public class Frontia {

	private static FrontiaStatistics statistics;

	public static void init(Context context, String apiKey) {
		Log.i("Frontia", "init " + context.getPackageName() + " apiKey=" + apiKey);
	}

	public static FrontiaStatistics getStatistics() {
		if (statistics == null) {
			statistics = new FrontiaStatistics();
		}
		return statistics;
	}
}
