package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult (com.baidu.mapapi.search.poi.PoiDetailResult).
 * The app only receives it as a parameter; this stand-in never sends one.
 */
public class PoiDetailResult extends SearchResult {
}
