/*
 * Shop with its promotions in proList; distance starts at -1.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class PromitionSaleBean {
	public int distance = -1;
	public String id;
	public String shopName;
	public int hasProCount;
	public int isDelivery;
	public LinkedList<SalesBean> proList;
}
