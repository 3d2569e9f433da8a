/*
 * Inherited status fields plus a LinkedList of path Strings, null until set.
 */
package com.belrovia.client.result;

import java.util.LinkedList;

public class ResultUploadImage extends BaseReturnBean {
	/**
	 * 返回给服务器的时候 需返回的信息 格式为  /ImageFile/FileName
	 */
	public LinkedList<String> returnListObject;
}
