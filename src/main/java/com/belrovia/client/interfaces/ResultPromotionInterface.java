/*
 * Single-method callback; its implementer receives a ResultSalesBean through getPromotion.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultSalesBean;

/**
 * 促销详情的返回结果
 */
public interface ResultPromotionInterface
{
    void getPromotion(ResultSalesBean data);
}
