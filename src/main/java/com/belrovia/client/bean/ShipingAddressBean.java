package com.belrovia.client.bean;

/**	配送地址
 *
 */
public class ShipingAddressBean {
	/**
	 * tel and delieveryAddress are free strings with no format check.
	 */
	public String id;
	public String shortName;//用户名
	public String linkMan;//收货人姓名
	public String tel;//电话
	public String delieveryAddress;//配送地址
	
}
