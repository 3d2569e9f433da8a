/*
 * Single-method callback; its implementer receives a ResultGoodsListBean through getGoodsList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultGoodsListBean;

/**
 * 商品列表的返回结果
 */
public interface ResultGoodsListInterface
{
    void getGoodsList(ResultGoodsListBean data);
}
