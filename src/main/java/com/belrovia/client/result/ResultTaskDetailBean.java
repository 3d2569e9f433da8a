/*
 * One TaskDetailBean payload with the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.TaskDetailBean;

public class ResultTaskDetailBean extends BaseReturnBean {
	public TaskDetailBean returnSingleObject;
}
