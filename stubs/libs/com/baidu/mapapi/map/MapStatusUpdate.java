package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map.MapStatusUpdate):
 * a change of the map status, either a whole new status or a new centre.
 */
public class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	/** 把这次变化作用到当前状态上 */
	MapStatus applyTo(MapStatus current) {
		float zoom = status != null ? status.zoom : current.zoom;
		LatLng center = target;
		if (center == null && status != null) {
			center = status.target;
		}
		if (center == null) {
			center = current.target;
		}
		return new MapStatus(zoom, center);
	}
}
