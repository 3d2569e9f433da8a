/*
 * Paged goods query: pg is created at construction, while every filter and sort field is a String
 * left null until set.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestGoodsListBean{
	public PageBean pg = new PageBean();
	/**
	 * 是否热销
	 */
	public String isHot;
	/**
	 * 是否最新
	 */
	public String isNew;
	/**
	 * 商圈id
	 */
	public String marketId;
	/**
	 * 商户Id
	 */
	public String shopId;
	/**
	 * 排序条件
	 */
	public String orderBy;
}
