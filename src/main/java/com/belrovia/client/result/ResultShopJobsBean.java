/*
 * LinkedList of JobBean, the type ResultJobDetailBean holds singly, plus the inherited status.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.JobBean;

import java.util.LinkedList;

public class ResultShopJobsBean extends BaseReturnBean{
	public LinkedList<JobBean> returnListObject;
}
