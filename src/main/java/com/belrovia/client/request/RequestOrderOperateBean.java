/*
 * Holds an id, an int status defaulting to 0, and the updating user.
 */
package com.belrovia.client.request;

public class RequestOrderOperateBean{
	public String id;
	public int status;
	public String lastUpdateUser;
}
