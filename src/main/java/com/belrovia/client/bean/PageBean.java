/*
 * Paging state: page size and current page number.
 */
package com.belrovia.client.bean;

public class PageBean {
	public int pageSize;//每页条数
	public int currentPage;//当前页数
}
