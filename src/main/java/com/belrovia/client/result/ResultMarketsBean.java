/*
 * LinkedList of MarketBean plus the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.MarketBean;

import java.util.LinkedList;

public class ResultMarketsBean extends BaseReturnBean{
	public LinkedList<MarketBean> returnListObject;
}
