/*
 * Single-method callback; its implementer receives a ResultNearShopWorkerCommentList through
 * getNearShopWorkerCommentList, one result object.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultNearShopWorkerCommentList;

/**
 * 附近店员评价列表的返回结果
 */
public interface ResultNearShopWorkerCommnetInterface
{
    void getNearShopWorkerCommentList(ResultNearShopWorkerCommentList data);
}
