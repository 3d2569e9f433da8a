/*
 * One VersionBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.VersionBean;

public class ResultVersionBean extends BaseReturnBean {
	public VersionBean returnSingleObject;
}
