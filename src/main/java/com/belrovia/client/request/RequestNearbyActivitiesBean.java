package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

/**
 * latitude and longitude are doubles and distance is an int, so unset values are sent as 0.
 */
public class RequestNearbyActivitiesBean {
	/**
	 * 当前页数
	 */
	public PageBean pg = new PageBean();

	/********** 此字段不需要传过来，直接获取选择的城市id就行 **********/
	/** 当前用户用户所在的行政地区（区域） 传入1是五华区 */
	public String areaId;
	/********** 此字段不需要传过来，直接获取选择的城市id就行 **********/

	/** 表示纬度 */
	public double latitude;
	/** 表示经度 */
	public double longitude;
	/********** 此字段不需要传过来，系统默认传4公里 **********/
	/** 表示范围 默认五公里 */
	public int distance;
	/** 市 */
	public String cityId;
	/** 活动名称 */
	public String name;
}
