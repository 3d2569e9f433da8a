package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map.OverlayOptions): the
 * description from which BaiduMap.addOverlay makes an Overlay.
 */
public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
