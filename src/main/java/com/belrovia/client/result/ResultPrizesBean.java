/*
 * LinkedList of PrizeBean plus the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.PrizeBean;

import java.util.LinkedList;

public class ResultPrizesBean extends BaseReturnBean{
	public LinkedList<PrizeBean> returnListObject;
}
