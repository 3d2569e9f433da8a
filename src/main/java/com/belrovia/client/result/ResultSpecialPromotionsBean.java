/*
 * LinkedList of SpecialPromotionBean entries with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.SpecialPromotionBean;

import java.util.LinkedList;

public class ResultSpecialPromotionsBean extends BaseReturnBean{
	public LinkedList<SpecialPromotionBean> returnListObject;
}
