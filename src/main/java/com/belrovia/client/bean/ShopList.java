package com.belrovia.client.bean;

import java.util.LinkedList;

public class ShopList {
	public String address;
	public String shopName;
	public String smallCate1Name;//商户分类
	public int hasRecruitment;//是否有招聘信息 1有招聘信息 0没有
	public int isClose;// 停业中1停业中 0营业中
	public String id;
	public String logo;
	public int isDelivery;//0可以配送/1不可以配送
	public int isReservation;//0可以预定/1不可以预定
	public int hasPromotion;//是否有优惠信息 1有促销信息 0没有
	/**
	 * The limit of four is not enforced here.
	 */
	public String[] bankList;//最多四个银联标识
	public LinkedList<SalesBean> promotionList;//商户优惠列表
	public SpecialOfferBean specialOffer;//特价商品
	//服务端给默认值 其他字段
	public int promotionListstate = 0;//判断优惠列表是否是展开的 默认是折叠的
	public int distance = -1;
}
