/*
 * City id plus coordinates, all kept as Strings and null until set.
 */
package com.belrovia.client.request;

public class RequestWelcomeBean {
	/** 市 */
	public String cityId;
	public String longitude;
	public String latitude;
}
