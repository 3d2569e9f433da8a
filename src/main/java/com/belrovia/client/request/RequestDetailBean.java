/*
 * Four String fields, all null until set, with no logic or defaults.
 */
package com.belrovia.client.request;

public class RequestDetailBean{
	public String optionUserId;
	public String id;
	public String shopId;
	public String isSearchCustom;
}
