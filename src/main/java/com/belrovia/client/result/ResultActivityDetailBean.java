/*
 * Adds one ActivityBean to the inherited status and errorMsg; it is null until assigned.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ActivityBean;

public class ResultActivityDetailBean extends BaseReturnBean{
	public ActivityBean returnSingleObject;
}
