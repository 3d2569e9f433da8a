package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeOption
 * (com.baidu.mapapi.search.geocode.ReverseGeoCodeOption). The app only declares a field of this type.
 */
public class ReverseGeoCodeOption {
}
