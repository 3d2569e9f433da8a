package com.belrovia.client.request;

/**
 * type is an int, so leaving it unset sends 0; other fields start null.
 */
public class RequestAddCommentBean{
	/**分数*/
	public String avgPrice;
	/**评论实体id*/
	public String targetId;
	/**内容*/
	public String content;
	/**消费类型*/
	public String discussType;
	/**
	 * 谁评论
	 */
	public int type;
	/**
	 * 用户id
	 */
	public String userId;
	public String userName;
}
