/*
 * Single-method callback; its implementer receives a ResultMarketsBean through getMarkets.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultMarketsBean;

/**
 * 商场列表的返回结果
 */
public interface ResultMarketsInterface
{
    void getMarkets(ResultMarketsBean data);
}
