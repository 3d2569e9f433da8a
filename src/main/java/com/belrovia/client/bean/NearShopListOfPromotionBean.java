/*
 * Pairs paging data with one page of ShopList entries.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

/**
 * 	根据优惠id获取优惠劵
 *
 */
public class NearShopListOfPromotionBean {
	public SpecialSalePageBean page;
	public LinkedList<ShopList> shopList;
}
