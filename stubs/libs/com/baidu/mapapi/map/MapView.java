package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map.MapView).
 * A plain FrameLayout inflated from layouts; it draws no map tiles. Its BaiduMap keeps the map's
 * state (status, overlays, my-location data).
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 随Activity生命周期调用；没有地图渲染，无事可做。 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
