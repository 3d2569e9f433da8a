package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi.PoiResult): one page
 * of a city POI search, or the cities to try when the keyword is only found elsewhere.
 */
public class PoiResult extends SearchResult {

	private final int totalPoiNum;
	private final List<PoiInfo> allPoi;
	private final List<CityInfo> suggestCityList;

	PoiResult(ERRORNO error, int totalPoiNum, List<PoiInfo> allPoi,
			List<CityInfo> suggestCityList) {
		this.error = error;
		this.totalPoiNum = totalPoiNum;
		this.allPoi = allPoi;
		this.suggestCityList = suggestCityList;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
