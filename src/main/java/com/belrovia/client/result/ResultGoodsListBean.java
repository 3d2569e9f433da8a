/*
 * A LinkedList of GoodsBean added to BaseReturnBean's status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.GoodsBean;

import java.util.LinkedList;

public class ResultGoodsListBean extends BaseReturnBean{
	public LinkedList<GoodsBean> returnListObject;
}
