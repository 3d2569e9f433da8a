/*
 * Adds a LinkedList of ActivityBean to the inherited status and errorMsg; the list starts null.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ActivityBean;

import java.util.LinkedList;

public class ResultActivitiesBean extends BaseReturnBean {
	public LinkedList<ActivityBean> returnListObject;
}
