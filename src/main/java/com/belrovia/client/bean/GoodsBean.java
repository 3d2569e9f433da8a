/*
 * One goods item, with both id/name and goodsId/goodsName pairs; price and picture sizes are
 * strings, isHot and isNew are int flags.
 */
package com.belrovia.client.bean;

public class GoodsBean {
	public String id;
	public String name;
	public String typeName;
	public String price;
	public String goodsId;
	public String goodsName;
	public String goodsDesc;
	public int goodsNumber;
	public String picPath;
	public int isHot;
	public int isNew;
	/**
	 * 图片宽度length
	 */
	public String picW;
	/**
	 * 图片高度height
	 */
	public String picH;
	/** new shop activity's shop acctachment */
	public AttactmentBean attachment;
	
}
