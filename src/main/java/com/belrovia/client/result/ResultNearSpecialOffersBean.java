/*
 * Single NearShopListOfPromotionBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.NearShopListOfPromotionBean;

public class ResultNearSpecialOffersBean extends BaseReturnBean{
	public NearShopListOfPromotionBean returnSingleObject;
}
