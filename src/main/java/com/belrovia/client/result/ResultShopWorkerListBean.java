/*
 * LinkedList of WaiterBean plus the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.WaiterBean;

import java.util.LinkedList;

public class ResultShopWorkerListBean extends BaseReturnBean{
	public LinkedList<WaiterBean> returnListObject;
}
