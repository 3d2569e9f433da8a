package com.belrovia.client.bean;

public class CommentBean {
	public String id;
	public String content;
	public String userName;
	public String createTime;
	public String avgPrice;//人均   评论bean中才有  单独用gson 转化时避免捕捉异常
	/**
	 * This is an int here but a String in ShopWorkerCommentBean, though both use 0, 1 and 2.
	 */
	public int discussType;//0为好评、1为中评、2为差评
}
