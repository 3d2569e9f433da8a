/*
 * Despite the singular name, carries a LinkedList of CommentBean with the inherited status.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.CommentBean;

import java.util.LinkedList;

public class ResultCommentBean extends BaseReturnBean{
	public LinkedList<CommentBean> returnListObject;
}
