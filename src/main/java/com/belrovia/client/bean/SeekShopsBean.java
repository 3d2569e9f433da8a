/*
 * Shop search result: a shop list plus one distance string.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class SeekShopsBean {
	public LinkedList<ShopBean> shopList;//商户列表
	public String distance;//当前位置距商户距离
}
