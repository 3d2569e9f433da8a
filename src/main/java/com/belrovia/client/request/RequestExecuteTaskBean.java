/*
 * Holds three String identifiers for a task call, each null until the caller assigns it.
 */
package com.belrovia.client.request;

public class RequestExecuteTaskBean {
	/**
	 * 这个属性在程序中名字叫任务id，但是因为接口意思不一样，所以这里改为计划Id
	 */
	public String taskId;
	/**
	 * 用户Id
	 */
	public String userId;
	/**
	 * 任务类型
	 */
	public String taskType;
}
