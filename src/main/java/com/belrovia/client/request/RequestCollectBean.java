/*
 * Pairs a user id with a target id and type, all Strings defaulting to null.
 */
package com.belrovia.client.request;

public class RequestCollectBean{
	/**
	 * 目标实体id，比如收藏商家的id，收藏新闻id
	 */
	public String targetId;
	/**
	 * 目标实体类型，比如1是商家，2是文章
	 */
	public String targetType;
	/**
	 * 用户id
	 */
	public String userId;
}
