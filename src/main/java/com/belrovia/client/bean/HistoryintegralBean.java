/*
 * Points history entry with score as text, status and linked award.
 */
package com.belrovia.client.bean;

public class HistoryintegralBean {
	public String id;
	public String score;
	public String createTime;
	public AwardBean trophyInfo;
	public int status;
}
