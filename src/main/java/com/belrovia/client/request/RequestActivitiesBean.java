/*
 * Plain data holder: city id, user id and a paging object created at construction.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestActivitiesBean {
	public String cityId;
	public PageBean pg = new PageBean();
	public String optionUserId;
}
