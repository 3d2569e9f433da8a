/*
 * Plain public-field holder for a waiter comment; every field is a String, null until set, with no
 * validation.
 */
package com.belrovia.client.request;

public class RequestAddShopWorkerCommentBean{
	/**评论内容*/
	public String content;
	/**评论实体*/
	public String targetId;
	/**评论类型*/
	public String discussType;
	/**备用字段*/
	public String targetType;
	/**服务员标签*/
	public String tag;
	/**服务员编号*/
	public String waiterId;
	public String userId;
	public String userName;
}
