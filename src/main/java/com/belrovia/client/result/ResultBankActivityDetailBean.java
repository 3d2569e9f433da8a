/*
 * Single BankActivityBean payload alongside the inherited status and errorMsg fields.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.BankActivityBean;

public class ResultBankActivityDetailBean extends BaseReturnBean{
	public BankActivityBean returnSingleObject;
}
