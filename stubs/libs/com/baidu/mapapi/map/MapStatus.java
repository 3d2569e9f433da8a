package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatus (com.baidu.mapapi.map.MapStatus): zoom level and
 * centre of the map. A null target means "keep the current centre".
 */
public class MapStatus {

	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	public static class Builder {

		private float zoom = 12f;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom, null);
		}
	}
}
