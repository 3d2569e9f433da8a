/*
 * Paged query holder: marketId, floor, shopName and orderBy are Strings left null until set, and
 * pg is created at construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestMarketShopsBean {
	/**
	 * 楼层
	 */
	public String floor;
	/**
	 * 商户名称
	 */
	public String shopName;
	/**
	 * 商圈id
	 */
	public String marketId;
	/**
	 * 排序条件
	 */
	public String orderBy;
	/**
	 * 分页对象
	 */
	public PageBean pg = new PageBean();

}
