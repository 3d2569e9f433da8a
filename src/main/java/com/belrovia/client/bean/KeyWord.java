/*
 * Search keyword with int id, text value and type code.
 */
package com.belrovia.client.bean;

public class KeyWord {
	public int id;
	public String value;
	public int type;//1为历史关键词，2为推荐关键词
}
