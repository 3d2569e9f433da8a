/*
 * LinkedList of ServiceTextBean entries beside the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ServiceTextBean;

import java.util.LinkedList;

public class ResultServiceTextListBean extends BaseReturnBean{
	public LinkedList<ServiceTextBean> returnListObject;
}
