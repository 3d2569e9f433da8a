/*
 * Single-method callback; its implementer receives a ResultSpecailPromotionBean through
 * getSpecialPromotion.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultSpecailPromotionBean;

/**
 * 特惠促销详情的返回结果
 */
public interface ResultSpecialPromotionInterface
{
    void getSpecialPromotion(ResultSpecailPromotionBean data);
}
