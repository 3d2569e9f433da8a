/*
 * Special offer of a shop: isDelivery, prices, limitNum and usableNum are strings while type is an
 * int; distance starts at -1, and ShopList holds one as specialOffer.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class SpecialOfferBean{
	public String id;
	public LinkedList<AttactmentBean> specialOfferPicList;//特价商品图片列表
	public int distance = -1;
	public String name;
	public String description;
	/**
	 * 0为不支持  1为支持
	 */
	public String isDelivery;
	/**
	 * 特价商品优惠价格
	 */
	public String nowPrice;
	/**
	 * 特价多人团购价格
	 */
	public String oldPrice;
	public int type;// 优惠类型  特价商品 type  0:单人特价  1: 组合购买(多人团购)
	public String weekRemark;
	public String limitNum; //团购限定人数
	public String usableNum;
	public String picPath;
	public String shopId;
	public String shopName;
}
