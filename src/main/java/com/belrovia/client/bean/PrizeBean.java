package com.belrovia.client.bean;

public class PrizeBean {
	public String id;
	public String name;//奖品名称
	public int num;//中奖数量
	/**
	 * score is an int here but a string in HistoryintegralBean.
	 */
	public int score;//所需积分
	public String picPath;//缩略图路径
	public int isReal;//0是虚拟 1是实物
	
}
