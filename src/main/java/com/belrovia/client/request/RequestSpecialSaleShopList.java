/*
 * Location query holder paging by a single startLine offset rather than PageBean; city/cityId and
 * longtitude/longitude are separate Strings, so setting one leaves the other null.
 */
package com.belrovia.client.request;

public class RequestSpecialSaleShopList {
	/**
	 * 目标实体id，适当补充
	 */
	public String bankId;
	/**
	 * 大分类id 针对单个分类 目前 此处传0
	 */
	public String bigCate;
	/**
	 * 市id
	 */
	public String city;
	/**
	 * 城区id
	 */
	public String area;
	public String cityId;
	public String longtitude;
	public String latitude;
	public String distance;
	public String longitude;
	/**
	 * 排序条件
	 */
	public String orderBy;
	public RequestSpecialPage page = new RequestSpecialPage();
	public class RequestSpecialPage {
		public int startLine;
	}
}
