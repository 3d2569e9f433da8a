/*
 * Shop location inside a market; ShopBean holds it as marketLocation.
 */
package com.belrovia.client.bean;

public class MarketShopBean {
	public String marketId;
	public String name;//店名
	public String floor;//楼层
	public String unit;//层号
}
