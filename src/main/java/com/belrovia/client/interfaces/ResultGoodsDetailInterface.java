/*
 * Single-method callback; its implementer receives a ResultGoodsBean through getGoodsDetail.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultGoodsBean;

/**
 * 商品详情的返回结果
 */
public interface ResultGoodsDetailInterface
{
    void getGoodsDetail(ResultGoodsBean data);
}
