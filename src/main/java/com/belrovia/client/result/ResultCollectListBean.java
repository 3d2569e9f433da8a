/*
 * Carries a LinkedList of CollectListBean next to the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.CollectListBean;

import java.util.LinkedList;

public class ResultCollectListBean extends BaseReturnBean{
	public LinkedList<CollectListBean> returnListObject;
}
