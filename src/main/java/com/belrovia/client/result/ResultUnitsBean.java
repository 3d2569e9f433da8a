/*
 * LinkedList of UnitBean plus the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.UnitBean;

import java.util.LinkedList;

public class ResultUnitsBean extends BaseReturnBean{
	public LinkedList<UnitBean> returnListObject;
}
