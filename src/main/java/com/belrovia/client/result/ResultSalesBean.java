/*
 * One SalesBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.SalesBean;

public class ResultSalesBean extends BaseReturnBean{
	public SalesBean returnSingleObject;
}
