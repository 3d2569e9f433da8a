/*
 * One WelcomeDataBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.WelcomeDataBean;

public class ResultWelcomeDataBean extends BaseReturnBean{
	public WelcomeDataBean returnSingleObject;
}
