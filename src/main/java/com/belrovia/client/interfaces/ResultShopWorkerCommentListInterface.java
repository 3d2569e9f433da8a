/*
 * Single-method callback; its implementer receives a ResultShopWorkerListBean through
 * getShopWorkerCommentData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopWorkerListBean;

/**
 * 店员列表的返回结果
 */
public interface ResultShopWorkerCommentListInterface
{
    void getShopWorkerCommentData(ResultShopWorkerListBean data);
}
