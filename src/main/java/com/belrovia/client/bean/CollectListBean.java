/*
 * One entry of a saved list that mixes shops, business districts, jobs and offers in a single flat
 * type. The meaning of the int type and tag depends on which kind the entry is, as the tag comment
 * lists, and fields of the other groups below simply stay at their defaults. Prices and salaries
 * are strings, so any arithmetic on them needs parsing first.
 */
package com.belrovia.client.bean;

public class CollectListBean {
	public String id;
	public String name;
	public String title;
	public String shopName;
	public int type;	
	public int tag; //商铺:0已收藏1服务中2附近，商家商圈:0门店个数，招聘:0:普通招聘1：企业招聘 2：高校招聘3：加急招,优惠:1:优惠劵，2:促销活动，3:特价商品，4:组合商品
	public String shopId;
	public String picPath;
	public String logo;
	public String host;
	public String jdTitle;
	//商铺信息
	public float stars;
	public String avgPrice;
	public String smallCate1Name;
	//使用信息
	public int isDelivery;
	public int isReservation;
	public String address;
	public String oldPrice;
	public String nowPrice;
	//招聘
	public int isProvideFood;//0标示提供餐饮1标示提供午餐2标示提供晚餐
	public int isWrap; //0标示提供宿舍
	public String numberOfPeoPle;
	public int isCommission; //0标示无佣金1标示有佣金
	public int recruitmentType;//招聘职位类型 0: 普通  1: 企业  2: 高校
	public String salaryFrom;
	public String salaryTo;
	public int salaryType;//0面谈1周薪2月薪
	public int hasPromotion;// 是否有促销信息 1有促销信息 0没有
	public int hasRecruitment;// 是否有招聘信息 1有招聘信息 0没有 
	public int isExpire;// 是否过期，1为过期，0为没有过期
	public int status;
	/**
	 * Kept apart from oldPrice and nowPrice; all three are strings.
	 */
	public String price;
	
	//优惠劵
	public String consume;
	public String discount;
	public String derate;
	/**
	 * Int code paired with the start and end strings that follow.
	 */
	public int activeTimeType;
	public String activeTimeStart;
	public String activeTimeEnd;
	
}
