package com.belrovia.client.bean;

/**
 * 商户服务质量文案
 * 
 */
public class ServiceTextBean {
	/**
	 * Each banner's picPath pairs with the url and title on the same bean.
	 */
	public String id;
	public String picPath;//banner图片地址
	public String url;//服务文案跳转链接
	public String title;//服务文案内容
}
