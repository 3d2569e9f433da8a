/*
 * Runs an Android service that starts Baidu location updates when created and stops them when
 * destroyed. Each fix reaches the inner listener. When the reported city changes, the listener
 * looks up a matching row in the local address database and caches its id, name and code. It then
 * copies those fields and the coordinates onto the application object and broadcasts them in an
 * intent. onBind returns null, so binding is not supported.
 */
package com.dalmeto.foundation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.db.AddressDB;

public class MyLocationService extends Service {

	public MyLocationListenner myListener = new MyLocationListenner();
	// 定位SDK的核心类
	LocationClient mLocClient;

	// 是否首次定位
	boolean isRequest = false;
	/**
	 * Both flags only decide whether onReceiveLocation writes its debug log; isFirstLoc is cleared
	 * after the first non-null fix.
	 */
	boolean isFirstLoc = true;

	/**
	 * cityName is the last city name reported by the SDK; the other three fields come from the
	 * database row matched to it.
	 */
	String cityName;
	String cityNameDB;
	String cityCode;
	String cityId;

	MyApplication application;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		application = (MyApplication) this.getApplication();

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(false);// 不使用gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 30000 ms, so the listener is called repeatedly while the service
		// runs.
		option.setScanSpan(30000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			if (isRequest || isFirstLoc) {
				Log.d("LocationOverlay", "receive location, animate to it");
				isRequest = false;
			}
			isFirstLoc = false;

			String listCityName = location.getCity();
			// The database is queried only when the city name is new or differs from the last one,
			// so later fixes in the same city reuse the cached fields.
			if (listCityName != null
					&& (cityName == null || !cityName.equals(listCityName))) {
				cityName = listCityName;

				String cityquery = listCityName;
				// For "北京市" the index is 2, so the query becomes "%北京%" for a similar-name match.
				// If 市 is absent or comes first, the full name is passed without wildcards.
				int index = listCityName.indexOf("市");
				if (index > 0) {
					cityquery = listCityName.substring(0, index);

					cityquery = "%" + cityquery + "%";
				}
				AddressDB addressDB = new AddressDB(MyLocationService.this);

				AddressBean addressBean = addressDB.querySimilarByName(
						cityquery, 2);
				addressDB.destory();

				cityId = addressBean.id;
				cityNameDB = addressBean.name;
				cityCode = addressBean.code;
			}

			if (application == null) {
				application = (MyApplication) getApplication();
			}
			if (application != null) {
				application.cityId = cityId;
				application.cityName = cityNameDB;
				application.cityCode = cityCode;
				application.lat = location.getLatitude();
				application.lon = location.getLongitude();
			}
			sendMsg(location.getLatitude(), location.getLongitude());
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void sendMsg(double lat, double lon) {

		Intent intent = new Intent(
				"com.dalmeto.foundation.service.MyLocationService.action");
		Bundle bundle = new Bundle();
		// The cityname extra holds the database name. Each city extra is left out while its guard
		// field is null, but lat and lon are always sent.
		if (cityName != null) {
			bundle.putString("cityname", cityNameDB);
		}
		if (cityId != null) {
			bundle.putString("cityid", cityId);
		}
		if(cityCode != null){
		    bundle.putString("citycode", cityCode);
		}
		bundle.putDouble("lat", lat);
		bundle.putDouble("lon", lon);

		intent.putExtras(bundle);

		this.sendBroadcast(intent);

	}
}
