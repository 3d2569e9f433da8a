/*
 * Full shop record with nested lists of promotions, goods, workers, comments and bank activities,
 * plus contact, opening hours and delivery fields. destory clears and nulls seven of those lists:
 * promotions, goods sets, hot goods, new goods, workers, comments and bank activities. picList,
 * bankList, specialOffer and marketLocation are left as they are. After destory those seven fields
 * are null, so code that reads them must check for null first.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class ShopBean {

	public LinkedList<SalesBean>	promotionList;	// 优惠

	public LinkedList<WaiterBean>	waiterList;		// 点小二
	public LinkedList<CommentBean>	discussList;	// 顾客评论
	// new feild
	public LinkedList<GoodsBean>	newGoodsList;	// 新品
	public LinkedList<GoodsBean>	hotGoodsList;	// 热点新品
	public LinkedList<SalesBean>	goodsSetList;	// 多包邮
	public LinkedList<String>		bankList;		// 银联标识

	public DiscontGoodsBean			specialOffer;

	public LinkedList<String>		picList;		// 商家图片列表
	public LinkedList<BankActivityBean>	bankActivityList;	// 银联活动

	/**
	 * Starts at -1, as the distance fields of other beans here do.
	 */
	public int				distance		= -1;
	public int				isCollection;
	public String			id;
	public String			avgPrice;			// 人均
	public int				discussCount;

	public float			stars;				// 商家大众点评星级 1>3.5 3.5-1 0

	public int				hasPromotion;		// 是否有优惠资讯
	public int				hasRecruitment;		// 是否有招聘资讯
	public int				isClose;

	public String			smallCate1Name;

	// 联系商家 需要的字段
	public double			longtitude;			// 商家经纬度
	public double			latitude;
	public String			address;
	public String			mobilePhone;
	public String			phone;
	public String			shopName;

	public String			deliveryFee;
	public String			openEndTime;
	public String			openStartTime;
	public int				isDelivery;			// 是否可以配送 0可以配送 1不可以
	public int				isReservation;		// 是否可以预定  0可以预定  1不可以 
	public String			reservationPhone;	// 订桌电话
	public String			brandUrl;			// 品牌官网

	// new shop
	public MarketShopBean marketLocation;

	public String logo;
	public int recruitmentCount;
	/**
	 * Set to 0 explicitly, the same value as Java's default for an int field.
	 */
	public int hasOwner = 0;

	/**
	 * clear() runs before each field is set to null, so any other holder of the same list object
	 * also sees it empty.
	 */
	public void destory() {
		if(promotionList != null) {
			promotionList.clear();
			promotionList = null;
		}
		if(goodsSetList != null) {
			goodsSetList.clear();
			goodsSetList = null;
		}
		if(hotGoodsList != null) {
			hotGoodsList.clear();
			hotGoodsList = null;
		}
		if(newGoodsList != null) {
			newGoodsList.clear();
			newGoodsList = null;
		}
		if(waiterList != null) {
			waiterList.clear();
			waiterList = null;
		}
		if(discussList != null) {
			discussList.clear();
			discussList = null;
		}
		if(bankActivityList != null) {
			bankActivityList.clear();
			bankActivityList = null;
		}
	}
}
