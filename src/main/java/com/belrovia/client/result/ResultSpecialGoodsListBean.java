/*
 * LinkedList of SpecialPromotionBean, the element type ResultSpecialPromotionsBean also uses, plus
 * the inherited status.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.SpecialPromotionBean;

import java.util.LinkedList;

public class ResultSpecialGoodsListBean extends BaseReturnBean{
	public LinkedList<SpecialPromotionBean> returnListObject;
}
