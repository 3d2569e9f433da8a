/*
 * One CommentCountBean payload plus the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.CommentCountBean;

public class ResultCommentCountBean extends BaseReturnBean{
	public CommentCountBean returnSingleObject;
}
