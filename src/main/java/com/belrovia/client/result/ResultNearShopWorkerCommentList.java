/*
 * LinkedList of NearShopWorkerCommentBean entries, null until assigned, plus the inherited status
 * and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.NearShopWorkerCommentBean;

import java.util.LinkedList;

public class ResultNearShopWorkerCommentList extends BaseReturnBean {
	public LinkedList<NearShopWorkerCommentBean> returnListObject;
}
