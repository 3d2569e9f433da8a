package com.belrovia.client.request;

/**
 * score is a String, so the points amount travels as text, not a number.
 */
public class RequestCashGiftBean {
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 抽奖id
	 */
	public String trophyId;
	/**
	 * 计划花费多少积分
	 */
	public String score;
	/**
	 * 手机号
	 */
	public String phone;
	/**
	 * 家庭住址
	 */
	public String address;
	/**
	 * 用户姓名
	 */
	public String userName;
}
