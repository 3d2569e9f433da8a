/*
 * LinkedList of TypeGoodsListBean entries alongside the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.TypeGoodsListBean;

import java.util.LinkedList;

public class ResultShopGoodsListBean extends BaseReturnBean{
	public LinkedList<TypeGoodsListBean> returnListObject;
}
