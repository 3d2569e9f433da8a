/*
 * Single-method callback; its implementer receives a ResultOrdersBean through getOrders.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultOrdersBean;

/**
 * 订单列表的返回结果
 */
public interface ResultOrdersInterface
{
    void getOrders(ResultOrdersBean data);
}
