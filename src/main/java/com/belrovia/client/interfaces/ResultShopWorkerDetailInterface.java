/*
 * Single-method callback; its implementer receives a ResultShopWorkerDetailData through
 * getShopWorkerDetailData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopWorkerDetailData;

/**
 * 店员详情的返回结果
 */
public interface ResultShopWorkerDetailInterface
{
    void getShopWorkerDetailData(ResultShopWorkerDetailData data);
}
