/*
 * Bank record with full and short names, picture and url.
 */
package com.belrovia.client.bean;

public class BankBean {
	public String id;
	public String bankName;
	public String shortName;
	public String picPath;
	public String url;
}
