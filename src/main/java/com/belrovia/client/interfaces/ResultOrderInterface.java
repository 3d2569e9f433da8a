/*
 * Single-method callback; its implementer receives a ResultOrderBean through getOrder.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultOrderBean;

/**
 * 订单详情的返回结果
 */
public interface ResultOrderInterface
{
    void getOrder(ResultOrderBean data);
}
