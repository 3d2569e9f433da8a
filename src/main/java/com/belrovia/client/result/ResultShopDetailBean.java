/*
 * One ShopBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ShopBean;

public class ResultShopDetailBean extends BaseReturnBean{
	public ShopBean returnSingleObject;
}
