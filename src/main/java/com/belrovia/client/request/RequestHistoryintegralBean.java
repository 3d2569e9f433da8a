/*
 * Pairs a user id with a paging object created at construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestHistoryintegralBean {
	/**
	 * 当前用户id
	 */
	public String userId;
	public PageBean pg = new PageBean();
}
