/*
 * Paged query holder; the int targetType reads 0 when unset, and pg exists from construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestCollectListBean {
	/**
	 * 0代表全部
	 */
	public int targetType;
	/**
	 * 是否是自订内容 1是
	 */
	public String isSearchCustom;
	/**
	 * 用户编号
	 */
	public String userId;
	public PageBean pg = new PageBean();
}
