package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location.LocationClient): the
 * device's location source.
 * <p>
 * The fix is this machine's set place, read from system properties when it is delivered:
 * stub.location.lat, stub.location.lon, stub.location.city, stub.location.citycode,
 * stub.location.address and stub.location.radius. Defaults: 上海市黄浦区人民大道200号
 * (31.2304, 121.4737), city code 289, radius 50 m.
 * <p>
 * start() delivers one fix and requestLocation() another, each posted on the main looper to every
 * registered listener, as the device would. The scan span is kept but not repeated. stop() drops
 * pending deliveries.
 */
public class LocationClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		mainHandler.post(deliver);
	}

	public void requestLocation() {
		if (started) {
			mainHandler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readSetPlace();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/** 本机设定的位置（系统属性，缺省为上海人民广场一带） */
	private static BDLocation readSetPlace() {
		return new BDLocation(
				Double.parseDouble(System.getProperty("stub.location.lat", "31.2304")),
				Double.parseDouble(System.getProperty("stub.location.lon", "121.4737")),
				Float.parseFloat(System.getProperty("stub.location.radius", "50")),
				System.getProperty("stub.location.city", "上海市"),
				System.getProperty("stub.location.citycode", "289"),
				System.getProperty("stub.location.address", "上海市黄浦区人民大道200号"));
	}
}
