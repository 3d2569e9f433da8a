/*
 * Paged location query holder; city/cityId and longtitude/longitude are separate String fields, so
 * setting one leaves the other null.
 */
package com.belrovia.client.request;

import com.belrovia.client.bean.PageBean;

public class RequestNearBean {
	/**商圈id*/
	public String bankId;
	/**大分类id*/
	public String bigCate;
	/**城市id*/
	public String city;
	/**城区id*/
	public String area;
	public PageBean pg = new PageBean();
	public String cityId;
	public String longtitude;
	public String latitude;
	public String distance;
	public String longitude;
	public String orderBy;
}
