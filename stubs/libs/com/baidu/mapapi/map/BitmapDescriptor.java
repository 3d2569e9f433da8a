package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map.BitmapDescriptor):
 * a marker icon, here only the drawable resource id it was made from.
 */
public class BitmapDescriptor {

	public final int resourceId;
	public boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** 释放图标 */
	public void recycle() {
		recycled = true;
	}
}
