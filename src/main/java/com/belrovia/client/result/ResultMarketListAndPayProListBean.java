/*
 * Carries one LinkedList of ActivityBean alongside the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ActivityBean;

import java.util.LinkedList;

public class ResultMarketListAndPayProListBean extends BaseReturnBean {
	public LinkedList<ActivityBean> returnListObject;
}
