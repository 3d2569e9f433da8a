/*
 * Links a shop, coupon and user; couponType is a string code.
 */
package com.belrovia.client.bean;

public class QRCodePromotionBean {
	public String shopId;
	public String couponId;
	public String couponType;//1：优惠劵  2：促销活动 3：特价商品 
	public String userId;
	
}
