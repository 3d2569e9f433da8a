package com.belrovia.client.bean;

import java.util.LinkedList;

public class OrderBean {
	public String shopId;
	/**
	 * price is a float here, unlike the string prices elsewhere, so it carries binary rounding.
	 */
	public float price;
	public String linkManId;
	public String deAddress;//送货地址
	public String mobilePhone;//电话
	public LinkedList<GoodsBean> details;//套餐或支持商品列表
	public String description;//描述
	public int orderType;//订单类型:新增必填 1:优惠   2:商圈活动   3:特价商品（促销）4：xx特惠（免费申领和抽奖）
}
