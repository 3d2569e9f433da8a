/*
 * Single User payload together with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.User;

public class ResultLoginBean extends BaseReturnBean {
	public User returnSingleObject;
}
