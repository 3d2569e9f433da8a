/*
 * Award record; HistoryintegralBean embeds one as trophyInfo.
 */
package com.belrovia.client.bean;

public class AwardBean {
	public String id;
	public String picPath;
	public String name;
}
