/*
 * Deal code text with a used flag; ActivityBean embeds one.
 */
package com.belrovia.client.bean;

public class DealCodeBean {
	public int isUsed;//是否使用1使用 0未使用
	public String dealCode;
}
