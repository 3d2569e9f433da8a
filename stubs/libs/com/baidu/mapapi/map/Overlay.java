package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map.Overlay): something added to a
 * BaiduMap (BaiduMap.addOverlay returns it).
 */
public abstract class Overlay {

	BaiduMap map;

	/** 从地图上移除 */
	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
