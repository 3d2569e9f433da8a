/*
 * Single-method callback; its implementer receives a ResultGoodsSetBean through getGoodsSet.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultGoodsSetBean;

/**
 * 商品套餐详情的返回结果
 */
public interface ResultGoodsSetInterface
{
    void getGoodsSet(ResultGoodsSetBean data);
}
