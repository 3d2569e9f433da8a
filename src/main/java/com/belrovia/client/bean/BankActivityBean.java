/*
 * Bank activity with title, date range and nested BankBean.
 */
package com.belrovia.client.bean;

public class BankActivityBean {
	public String id;
	public String title;
	public String remark;
	public String startDate;
	public String endDate;
	public BankBean bank;
}
