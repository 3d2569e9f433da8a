/*
 * One OrderBean payload alongside BaseReturnBean's status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.OrderBean;

public class ResultOrderBean extends BaseReturnBean{
	public OrderBean returnSingleObject;
}
