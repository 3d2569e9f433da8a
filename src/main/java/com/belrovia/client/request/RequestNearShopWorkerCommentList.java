/*
 * Paged filter holder; every filter, coordinates and distance included, is a String left null
 * unless set, while pg exists from construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestNearShopWorkerCommentList {
	/** 大分类 */
	public String bigCate;
	/** 城市id */
	public String city;
	/** 城区id */
	public String area;
	/** 服务员名字 */
	public String name;
	/** 性别 */
	public String sex;
	/** 经度 */
	public String longtitude;
	/** 纬度 */
	public String latitude;
	/** 用户自己当前位置定位到4公里 */
	public String distance;
	public PageBean pg = new PageBean();
}
