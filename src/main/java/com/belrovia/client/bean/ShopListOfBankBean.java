package com.belrovia.client.bean;

import java.util.LinkedList;

/**
 * Like ShopList, but carries bank activities instead of promotions and has no fold state.
 */
public class ShopListOfBankBean {
	public String address;
	public String shopName;
	public String smallCate1Name;//商户分类
	public int hasRecruitment;//是否有招聘信息 1有招聘信息 0没有
	public int isClose;// 停业中1停业中 0营业中
	public String id;
	public String logo;
	public int isDelivery;//0可以配送/1不可以配送
	public int isReservation;//0可以预定/1不可以预定
	public String[] bankList;//最多四个银联标识
	public LinkedList<BankActivityBean> bankActivityList;//商户活动列表
	public int distance = -1;
	public int hasPromotion;//是否有优惠信息 1有促销信息 0没有
}
