/*
 * Single-method callback; its implementer receives a ResultShopsBean through getShops.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopsBean;

/**
 * 店铺列表的返回结果
 */
public interface ResultShopsInterface
{
    void getShops(ResultShopsBean data);
}
