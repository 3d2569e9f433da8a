/*
 * Single-method callback; its implementer receives a ResultShopDetailBean through getShopDetail.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopDetailBean;

/**
 * 店铺详情的返回结果
 */
public interface ResultShopDetailInterface
{
    void getShopDetail(ResultShopDetailBean data);
}
