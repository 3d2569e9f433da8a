/*
 * LinkedList of ShopWorkerCommentBean entries, null until assigned, plus the inherited status.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ShopWorkerCommentBean;

import java.util.LinkedList;

public class ResultShopWorkerCommentList extends BaseReturnBean {
	public LinkedList<ShopWorkerCommentBean> returnListObject;
}
