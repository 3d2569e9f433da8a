package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption
 * (com.baidu.location.LocationClientOption): the settings the app hands to LocationClient.
 */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** 坐标类型，如 "bd09ll" */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔（毫秒） */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** "all" 表示结果含地址 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
