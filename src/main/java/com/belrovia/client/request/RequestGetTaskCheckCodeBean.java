/*
 * Four String fields with no defaults, so each stays null unless assigned.
 */
package com.belrovia.client.request;

public class RequestGetTaskCheckCodeBean {
	/**
	 * codeType 1 代表任务签到
	 */
	public String codeType;
	public String userId;
	public String targetId;
	public String targetType;
}
