/*
 * Single-method callback; its implementer receives a ResultCollectListBean through getCollectList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultCollectListBean;

/**
 * 收藏列表的返回结果
 */
public interface ResultCollectListInterface
{
    void getCollectList(ResultCollectListBean data);
}
