/*
 * Inherited status and errorMsg plus a LinkedList of BankBean, which starts null.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.BankBean;

import java.util.LinkedList;

public class ResultBankListBean extends BaseReturnBean{
	public LinkedList<BankBean> returnListObject;
}
