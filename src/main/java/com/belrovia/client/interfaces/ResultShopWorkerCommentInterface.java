/*
 * Single-method callback; its implementer receives a ResultShopWorkerCommentList through
 * getShopWorkerCommentList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopWorkerCommentList;

/**
 * 店员评价列表的返回结果
 */
public interface ResultShopWorkerCommentInterface
{
    void getShopWorkerCommentList(ResultShopWorkerCommentList data);
}
