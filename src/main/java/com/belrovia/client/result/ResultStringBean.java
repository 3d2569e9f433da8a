/*
 * Single String payload plus the inherited status and errorMsg; the payload starts null.
 */
package com.belrovia.client.result;

public class ResultStringBean extends BaseReturnBean {
	public String returnSingleObject;
}
