/*
 * Holds user and target ids plus an int targetType that defaults to 0.
 */
package com.belrovia.client.request;

public class RequestGetDealCodeBean{
	public String userId;
	public String targetId;
	public int targetType;
}
