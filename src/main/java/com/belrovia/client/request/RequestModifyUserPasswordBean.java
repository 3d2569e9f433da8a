/*
 * Three String fields for a password change; no hashing or checks happen here.
 */
package com.belrovia.client.request;

public class RequestModifyUserPasswordBean{
	/**用户名**/
	public String username;
	/**旧密码**/
	public String oldPassword;
	/**新密码*/
	public String password;
}
