package com.belrovia.client.request;

/**
 * Unless overridden, equipmentType is sent as "1" and type as "2".
 */
public class RequestAddTokenBean{
	/**重做，此处是用户id*/
	public String token;
	/**设备类型  1 android  2 iphone*/
	public String equipmentType = "1";
	/**1代表商圈 2商户*/
	public String type = "2";
}
