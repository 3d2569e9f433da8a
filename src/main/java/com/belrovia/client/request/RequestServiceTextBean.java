/*
 * Carries only a paging object, created at construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestServiceTextBean {

	/**
	 * 分页对象
	 */
	public PageBean pg = new PageBean();
}
