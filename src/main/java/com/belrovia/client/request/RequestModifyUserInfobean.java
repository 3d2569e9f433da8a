/*
 * Single-field update: one column name and its new value, both as Strings.
 */
package com.belrovia.client.request;

public class RequestModifyUserInfobean{
	/**用户id*/
	public String id;
	/**更新字段**/
	public String updateColumn;
	/**更新值**/
	public String updateValue;
}
