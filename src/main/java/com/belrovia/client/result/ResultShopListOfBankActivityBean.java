/*
 * Holds one NearShopOfBankActivityListBean object rather than a list, plus the inherited status
 * fields.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.NearShopOfBankActivityListBean;

public class ResultShopListOfBankActivityBean extends BaseReturnBean{
	public NearShopOfBankActivityListBean returnSingleObject;
}
