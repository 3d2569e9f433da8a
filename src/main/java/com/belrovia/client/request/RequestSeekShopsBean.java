/*
 * Paged shop-name search holder; city, coordinates and distance are Strings left null unless the
 * caller fills them.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestSeekShopsBean{
	/**
	 * 搜索条件
	 */
	public String shopName;
	/**
	 * 城市id
	 */
	public String city;
	/**
	 * 分页对象
	 */
	public PageBean pg = new PageBean();
	/** 经度 */
	public String longtitude;
	/** 纬度 */
	public String latitude;
	/** 距离 */
	public String distance;
}
