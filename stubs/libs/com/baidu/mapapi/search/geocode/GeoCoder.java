package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode.GeoCoder).
 * The app only keeps a (never assigned) field of this type and destroys it.
 */
public class GeoCoder {

	public void destroy() {
	}
}
