package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map.Marker): a point overlay made from
 * MarkerOptions. Its fields are public for tests.
 */
public class Marker extends Overlay {

	public final LatLng position;
	public final BitmapDescriptor icon;
	public final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}
}
