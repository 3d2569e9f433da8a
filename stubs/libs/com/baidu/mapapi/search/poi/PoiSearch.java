package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi.PoiSearch).
 * <p>
 * Answers from a small list of places (a few in 上海 around 人民广场, one in 北京). A place matches
 * when its name or address contains the keyword and its city is the searched one ("上海市" and
 * "上海" are the same city). No match in the city but matches elsewhere gives AMBIGUOUS_KEYWORD
 * with those cities; no match anywhere gives RESULT_NOT_FOUND. The answer is posted on the main
 * looper, as a network reply would arrive.
 */
public class PoiSearch {

	/** 每页条数 */
	static final int PAGE_CAPACITY = 10;

	/** 城市, 名称, 地址, 纬度, 经度 */
	static final String[][] PLACES = {
			{ "上海", "人民广场", "上海市黄浦区人民大道", "31.2317", "121.4752" },
			{ "上海", "上海博物馆", "上海市黄浦区人民大道201号", "31.2286", "121.4755" },
			{ "上海", "南京东路步行街", "上海市黄浦区南京东路", "31.2366", "121.4784" },
			{ "上海", "新天地", "上海市黄浦区太仓路181弄", "31.2197", "121.4750" },
			{ "上海", "徐家汇商城", "上海市徐汇区肇嘉浜路1111号", "31.1947", "121.4365" },
			{ "上海", "陆家嘴", "上海市浦东新区陆家嘴环路", "31.2397", "121.4998" },
			{ "北京", "王府井大街", "北京市东城区王府井大街", "39.9149", "116.4103" } };

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = search(option.city, option.keyword, option.pageNum);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}

	private static PoiResult search(String city, String keyword, int pageNum) {
		String wanted = cityKey(city);
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		// 有匹配的其他城市
		Set<String> elsewhere = new LinkedHashSet<String>();
		for (String[] place : PLACES) {
			if (keyword == null || !(place[1].contains(keyword) || place[2].contains(keyword))) {
				continue;
			}
			if (place[0].equals(wanted)) {
				PoiInfo info = new PoiInfo();
				info.name = place[1];
				info.address = place[2];
				info.location = new LatLng(Double.parseDouble(place[3]),
						Double.parseDouble(place[4]));
				found.add(info);
			} else {
				elsewhere.add(place[0]);
			}
		}
		if (!found.isEmpty()) {
			int from = Math.min(pageNum * PAGE_CAPACITY, found.size());
			int to = Math.min(from + PAGE_CAPACITY, found.size());
			return new PoiResult(SearchResult.ERRORNO.NO_ERROR, found.size(),
					new ArrayList<PoiInfo>(found.subList(from, to)), null);
		}
		if (!elsewhere.isEmpty()) {
			List<CityInfo> cities = new ArrayList<CityInfo>();
			for (String name : elsewhere) {
				CityInfo cityInfo = new CityInfo();
				cityInfo.city = name;
				cities.add(cityInfo);
			}
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, 0, null, cities);
		}
		return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, 0, null, null);
	}

	/** "上海市" → "上海" */
	private static String cityKey(String city) {
		if (city == null) {
			return "";
		}
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
