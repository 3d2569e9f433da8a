/*
 * Holds one activity's data; the welcome list adapter reads id, title, picPath and the start and
 * end dates, and market and dealCode hold related records.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class ActivityBean {
	public String id;
	public String title;//名称
	public String startDate;//开始日期
	public String endDate;//结束日期
	public String startTime;
	public String endTime;
	public String host;
	public String marketName;
	public String address;
	public String content;//描述
	public String picPath;//小图路径
	public LinkedList<String> pics;//大图路径
	public String remark;
	public int status;
	public MarketBean market;
	public String activityUrl;
	public int isUseDealCode;
	public int isCollection;
	public DealCodeBean dealCode;
	
}
