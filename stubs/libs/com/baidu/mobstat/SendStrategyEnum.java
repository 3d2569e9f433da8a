package com.baidu.mobstat;

/**
 * Stand-in for Baidu mobile statistics' SendStrategyEnum (com.baidu.mobstat.SendStrategyEnum):
 * when logs are sent.
 */
public enum SendStrategyEnum {
	/** 按时间间隔发送 */
	SET_TIME_INTERVAL
}
