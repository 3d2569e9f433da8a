/*
 * One activity image: a path plus a type code kept as text.
 */
package com.belrovia.client.bean;

public class ActivityImgList {
	/** 图片类型type 1：主海报，2：小海报，3：详情图片 */
	public String type;
	public String picPath;
}
