/*
 * Paged job query holder combining shop, market and type keys with location filters; all of them
 * are Strings left null unless set, and pg is created at construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestShopJobsBean{
	
	/**商家Id*/
	public String shopId;
	/**分页对象*/
	public PageBean pg = new PageBean();
	/**类型*/
	public String type;
	public String marketId;
	public String orderBy;
	/****************************添加筛选使用的字段********************************/
	/** 城市id */
	public String city;
	/** 城区id */
	public String area;
	/** 大分类 */
	public String bigCate;
	/** 经度 */
	public String longtitude;
	/** 纬度 */
	public String latitude;
	/** 用户自己当前位置定位到4公里 */
	public String distance;
	
}
