/*
 * Holds target and contact fields; targetType is an int, so an unset value reads as 0.
 */
package com.belrovia.client.request;

public class RequestJoinActivityBean{
	/** 目标实体id */
	public String targetId;
	/** 目标实体类型  0 活动  1 抽奖   ... */
	public int targetType;
	public String createUser;
	public String phone;
	public String userName;
	
}
