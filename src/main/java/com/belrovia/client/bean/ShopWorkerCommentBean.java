/*
 * Comment on a shop worker; tag and discussType are strings here, unlike CommentBean.
 */
package com.belrovia.client.bean;

public class ShopWorkerCommentBean {
	public String id;
	public String content;//点评内容 
	public String userName;
	public String createTime;
	public String tag;// 点评标签：出餐速度快，很喜欢，环境好 
	public String discussType;// 点评类型：0的话，就是“好评!”；1的话就是中评，2的话就是差评
}
