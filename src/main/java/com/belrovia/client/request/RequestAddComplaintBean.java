package com.belrovia.client.request;

/**
 * All fields are Strings and stay null until the caller assigns them.
 */
public class RequestAddComplaintBean{
	/**举报原因*/
	public String reason;
	/**其他原因*/
	public String otherReason;
	/**商圈id*/
	public String shopId;
	/**举报者id*/
	public String userId;
}
