/*
 * LinkedList of OrderBean alongside the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.OrderBean;

import java.util.LinkedList;

public class ResultOrdersBean extends BaseReturnBean{
	public LinkedList<OrderBean> returnListObject;
}
