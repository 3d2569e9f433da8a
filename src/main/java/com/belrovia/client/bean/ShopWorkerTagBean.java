/*
 * Wraps a single tag string.
 */
package com.belrovia.client.bean;

/**
 * 	商户点小二评论标签
 */
public class ShopWorkerTagBean {
	public String tag;
}
