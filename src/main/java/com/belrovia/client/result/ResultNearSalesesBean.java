/*
 * LinkedList of PromitionSaleBean entries next to the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.PromitionSaleBean;

import java.util.LinkedList;

public class ResultNearSalesesBean extends BaseReturnBean{
	public LinkedList<PromitionSaleBean> returnListObject;
}
