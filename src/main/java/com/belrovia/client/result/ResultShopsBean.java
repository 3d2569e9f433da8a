/*
 * LinkedList of ShopBean plus BaseReturnBean's status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ShopBean;

import java.util.LinkedList;

public class ResultShopsBean extends BaseReturnBean{
	public LinkedList<ShopBean> returnListObject;
}
