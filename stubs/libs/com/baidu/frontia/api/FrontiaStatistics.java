/*
 * Each method only writes its arguments to the log; nothing is kept or reported, unlike the real
 * statistics service.
 */
package com.baidu.frontia.api;

import android.util.Log;

import com.baidu.mobstat.SendStrategyEnum;

/**
 * Stand-in for Baidu Frontia's statistics service (com.baidu.frontia.api.FrontiaStatistics).
 * It logs (android.util.Log, tag "FrontiaStatistics") what it is given.
 */
public class FrontiaStatistics {

	private static final String TAG = "FrontiaStatistics";

	public void setAppDistributionChannel(String channel, boolean withManifest) {
		Log.i(TAG, "channel=" + channel + " withManifest=" + withManifest);
	}

	public void setSessionTimeout(int seconds) {
		Log.i(TAG, "sessionTimeout=" + seconds);
	}

	public void enableExceptionLog() {
		Log.i(TAG, "exceptionLog enabled");
	}

	public void setReportId(String reportId) {
		Log.i(TAG, "reportId=" + reportId);
	}

	public void start(SendStrategyEnum strategy, int startDelay, int interval, boolean onlyWifi) {
		Log.i(TAG, "start " + strategy + " delay=" + startDelay + " interval=" + interval
				+ " onlyWifi=" + onlyWifi);
	}

	public void logEvent(Event event) {
		Log.i(TAG, "event " + event.id + " " + event.name);
	}

	/** 一次自定义事件 */
	public static class Event {

		private final String id;
		private final String name;

		public Event(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}
}
