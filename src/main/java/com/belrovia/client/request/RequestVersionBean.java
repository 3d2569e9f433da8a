package com.belrovia.client.request;

/**
 * type and appType are ints, so unset values are sent as 0.
 */
public class RequestVersionBean {
	/**
	 * 应用类型
	 */
	public int type;
	/**
	 * 客户版本
	 */
	public String version;
	/**
	 * 1 顾客端  2商家端
	 */
	public int appType;
}
