/*
 * Three String fields naming type, target and user; none has a default.
 */
package com.belrovia.client.request;

public class RequestSignInBean{
	public String type;
	public String targetId;
	public String userId;
}
