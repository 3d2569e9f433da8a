/*
 * Paged query by linkManId; the int orderType reads 0 when unset.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestOrdersBean {
	/**
	 * 联系人id
	 */
	public String linkManId;
	/**
	 * 订单类型
	 */
	public int orderType;
	public PageBean pg = new PageBean();
}
