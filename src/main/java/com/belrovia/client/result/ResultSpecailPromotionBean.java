/*
 * One SpecialPromotionBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.SpecialPromotionBean;

public class ResultSpecailPromotionBean extends BaseReturnBean {
	public SpecialPromotionBean returnSingleObject;
}
