/*
 * Single-method callback; its implementer receives a ResultSpecialGoodsListBean through
 * getSpecialGoodsList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultSpecialGoodsListBean;

/**
 * 特价商品列表的返回结果
 */
public interface ResultSpecialGoodsListInterface
{
    void getSpecialGoodsList(ResultSpecialGoodsListBean data);
}
