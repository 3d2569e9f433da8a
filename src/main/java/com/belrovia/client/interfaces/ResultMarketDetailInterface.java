/*
 * Single-method callback; its implementer receives a ResultMarketBean through getMarketDetail.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultMarketBean;

/**
 * 商场详情的返回结果
 */
public interface ResultMarketDetailInterface
{
    void getMarketDetail(ResultMarketBean data);
}
