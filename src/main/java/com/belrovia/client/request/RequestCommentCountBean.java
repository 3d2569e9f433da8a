package com.belrovia.client.request;

/**
 * Leaving type unset sends 0, the first of the two values listed below.
 */
public class RequestCommentCountBean{
	/**改属性代表类型  0是商圈  1 是商家*/
	public int type;
	/**
	 * 目标实体id
	 */
	public String targetId;
}
