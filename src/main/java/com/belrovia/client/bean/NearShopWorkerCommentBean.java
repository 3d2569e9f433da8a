/*
 * Rated target with a tag list and good/bad counts kept as strings; distance stays -1 until a
 * value is assigned.
 */
package com.belrovia.client.bean;

public class NearShopWorkerCommentBean {
	public String id;
	public String targetType;
	public String targetId;
	public String targetName;
	public String picPath;
	public String remark;
	public String[] tagList;
	public String targetAddress;
	public int distance = -1;
	public String mIpGoodNum;
	public String tBadNum;
	public String tGoodNum;
	public String name;
}
