/*
 * Single-method callback; its implementer receives a ResultSpecialPromotionsBean through
 * getSpecialPromotions.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultSpecialPromotionsBean;

/**
 * 特惠促销列表的返回结果
 */
public interface ResultSpecialPromotionsInterface
{
    void getSpecialPromotions(ResultSpecialPromotionsBean data);
}
