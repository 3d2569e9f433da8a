/*
 * Single-method callback; its implementer receives a ResultShopGoodsListBean through getGoodsList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopGoodsListBean;

/**
 * 店铺商品列表的返回结果
 */
public interface ResultShopGoodsListInterface
{
    void getGoodsList(ResultShopGoodsListBean data);
}
