/*
 * Single SpecialOfferBean payload plus the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.SpecialOfferBean;

public class ResultSpecialOfferBean extends BaseReturnBean{
	public SpecialOfferBean returnSingleObject;
}
