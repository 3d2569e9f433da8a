/*
 * LinkedList of HistoryintegralBean entries, null until set, beside the inherited status fields.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.HistoryintegralBean;

import java.util.LinkedList;

public class ResultHistoryintegralBean extends BaseReturnBean{
	public LinkedList<HistoryintegralBean> returnListObject;
}
