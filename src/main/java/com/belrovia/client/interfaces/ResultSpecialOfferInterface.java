/*
 * Single-method callback; its implementer receives a ResultSpecialOfferBean through
 * getSpecialOffer.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultSpecialOfferBean;

/**
 * 特价详情的返回结果
 */
public interface ResultSpecialOfferInterface
{
    void getSpecialOffer(ResultSpecialOfferBean data);
}
