/*
 * Goods bundle: goodsDetails lists its items, prices and the active date and time bounds are
 * strings, and activeTimeType is an int code.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class GoodsSetBean {
	public String id;
	public String name;
	public String oldPrice;
	public String price;
	public String picPath;
	public String remark;
	public LinkedList<GoodsBean> goodsDetails;
	public String shopId;//商户id
	public String type;//少包邮0 多包邮1
	public int activeTimeType;
	public String activeTimeStart;
	public String activeTimeEnd;
	public String activeDateStart;
	public String activeDateEnd;
	public int isCollection;
}
