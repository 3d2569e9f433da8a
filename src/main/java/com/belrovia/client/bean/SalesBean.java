package com.belrovia.client.bean;

/**
 * isCollection uses 0 for collected, the reverse of MarketBean.tag, so check which field is read.
 */
public class SalesBean {
	/**
	 * -1 marks a distance that was not given.
	 */
	public int distance = -1;
	/**
	 * 优惠活动名称
	 */
	public String name;
	
	/**
	 * 1 -优惠劵		2 -促销活动			3 -特价商品			4 -xx特惠（免费申领和抽奖）
	 */
	public int type;
	
	public String id;
	/**
	 * 优惠活动开始日期
	 */
	public String activeDateStart;
	/**
	 * 优惠活动结束日期
	 */
	public String activeDateEnd;
	/**
	 * 是否配送
	 */
	public int isDelivery;
	
	public String picPath;
	
	public String remark;
	
	public String shopName;
	
	public String shopId;
	/**
	 * 优惠开始时间日期类型（0是每天；1是周一至周日； 2是每周末）
	 */
	public int activeTimeType;
	
	/**
	 * 优惠活动开始时间
	 */
	public String activeTimeStart;
	/**
	 * 优惠活动结束时间
	 */
	public String activeTimeEnd;
	/**
	 * 当前价格
	 */
	public String price;
	/**
	 * 原价
	 */
	public String oldPrice;
	/**
	 * 抢购价格
	 */
	public String nowPrice;
	/**
	 * 优惠券满送
	 */
	public String consume;
	/**
	 * derate sits beside consume with no stated meaning. Both are strings.
	 */
	public String derate;
	/**
	 * 折扣
	 */
	public String discount;
	/**new shop activity's shop acctachment */
	public GoodsBean goods;

	/**
	 * 是否收藏（0标示收藏 1标示未收藏）
	 */
	public int isCollection;
	/**
	 * 达到优惠条件
	 */
	public int reachPromotion;
	/**
	 * 原始价格
	 */
	public String originalPrice;
}
