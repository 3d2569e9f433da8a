/*
 * Paged comment query holder; type is an int, so leaving it unset means 0.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestCommentListBean{
	public String targetId;
	public String discussType;
	/**
	 * 0 为商圈  1为商家
	 */
	public int type;
	public PageBean pg = new PageBean();
}
