/*
 * One JobBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.JobBean;

public class ResultJobDetailBean extends BaseReturnBean{
	public JobBean returnSingleObject;
}
