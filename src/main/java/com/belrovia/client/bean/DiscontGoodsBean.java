/*
 * Discounted goods; ShopBean holds one of these as specialOffer.
 */
package com.belrovia.client.bean;

public class DiscontGoodsBean {
	public String id;
	public String oneOfPicPath;//条屏海报图片
	public String name;
	public String oldPrice;
	public String nowPrice;
}
