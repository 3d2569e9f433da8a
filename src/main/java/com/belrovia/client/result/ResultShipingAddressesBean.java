/*
 * LinkedList of ShipingAddressBean entries beside the inherited status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.ShipingAddressBean;

import java.util.LinkedList;

public class ResultShipingAddressesBean extends BaseReturnBean{
	public LinkedList<ShipingAddressBean> returnListObject;
}
