package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's CityInfo (com.baidu.mapapi.search.core.CityInfo): a city
 * suggested when the keyword is found in other cities.
 */
public class CityInfo {

	public String city;
}
