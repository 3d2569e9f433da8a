/*
 * Pairs paging data with one page of ShopListOfBankBean entries.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class NearShopOfBankActivityListBean {
	public SpecialSalePageBean page;
	public LinkedList<ShopListOfBankBean> shopList;//商户活动列表
}
