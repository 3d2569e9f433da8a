/*
 * Single-method callback; its implementer receives a ResultMarketListAndPayProListBean through
 * getMarketListAndPayProList, one object for both lists.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultMarketListAndPayProListBean;

/**
 * 商场列表及付费推广列表的返回结果
 */
public interface ResultMarketListAndPayProListInterface
{
    void getMarketListAndPayProList(ResultMarketListAndPayProListBean data);
}
