/*
 * Paged holder with three String ids, targetId, id and waiterId, each null until set.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestShopWorkerCommentBean {
	public PageBean pg = new PageBean();
	/**
	 * 竞品店id
	 */
	public String targetId;
	/**
	 * 竞品店服务员id
	 */
	public String id;
	public String waiterId;
	/**
	 * 暂时没用，备用字段
	 */
	public String targetType;

}
