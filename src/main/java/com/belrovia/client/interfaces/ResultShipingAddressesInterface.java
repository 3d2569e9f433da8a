/*
 * Single-method callback; its implementer receives a ResultShipingAddressesBean through
 * getShipingAddresses.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShipingAddressesBean;

/**
 * 收货地址列表的返回结果
 */
public interface ResultShipingAddressesInterface
{
    void getShipingAddresses(ResultShipingAddressesBean data);
}
