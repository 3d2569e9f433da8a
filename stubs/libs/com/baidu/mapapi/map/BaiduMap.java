package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map.BaiduMap).
 * Keeps the map state in public fields (tests read them): the current status, the overlays on
 * the map, and the my-location layer. Animations apply at once.
 */
public class BaiduMap {

	/** 当前地图状态（缩放级别、中心点） */
	public MapStatus mapStatus = new MapStatus(12f, null);
	/** 地图上的覆盖物，按添加顺序 */
	public final List<Overlay> overlays = new ArrayList<Overlay>();
	/** 定位图层是否开启 */
	public boolean myLocationEnabled;
	/** 定位图层的数据 */
	public MyLocationData myLocationData;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}
}
