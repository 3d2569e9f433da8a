/*
 * Single-method callback; its implementer receives a BaseReturnBean through
 * getAddShopWorkerCommentData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.BaseReturnBean;

/**
 * 评价店员的返回结果
 */
public interface ResultAddShopworkerCommentInterface
{
    void getAddShopWorkerCommentData(BaseReturnBean data);
}
