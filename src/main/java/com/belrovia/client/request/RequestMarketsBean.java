/*
 * Paged holder for city, name and position filters; coordinates and distance are kept as Strings,
 * not numbers.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestMarketsBean {
	/** 市 */
	public String cityId;
	/** 商圈名称 */
	public String name;
	public PageBean pg = new PageBean();
	/**
	 * 经度
	 */
	public String longitude;
	/**
	 * 纬度
	 */
	public String latitude;
	/**
	 * 距离
	 */
	public String distance;
}
