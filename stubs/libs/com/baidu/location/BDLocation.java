package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location.BDLocation): one location
 * fix as LocationClient delivers it.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String cityCode;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String city, String cityCode,
			String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.cityCode = cityCode;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 定位精度（米） */
	public float getRadius() {
		return radius;
	}

	/** 城市名，如 "上海市" */
	public String getCity() {
		return city;
	}

	/** 百度城市编码 */
	public String getCityCode() {
		return cityCode;
	}

	/** 详细地址 */
	public String getAddrStr() {
		return addrStr;
	}
}
