package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

/**
 * Only smallCate1 is carried for the small category; every field is a String except pg.
 */
public class RequestShopListBean{
	/** 大分类 */
	public String bigCate;
	/** 小分类1 */
	public String smallCate1;
	/** 城市id */
	public String city;
	/** 城区id */
	public String area;
	/** 经度 */
	public String longtitude;
	/** 纬度 */
	public String latitude;
	/** 用户自己当前位置定位到4公里 */
	public String distance;
	/** 分页对象 */
	public PageBean pg = new PageBean();
	/** 商家名称 */
	public String shopName;
	/** 排序条件 */
	public String orderBy;
}
