/*
 * Single-method callback; its implementer receives a ResultNearSpecialOffersBean through
 * getSpecailOffers.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultNearSpecialOffersBean;

/**
 * 附近特价列表的返回结果
 */
public interface ResultSpecailOffersInterface
{
    void getSpecailOffers(ResultNearSpecialOffersBean data);
}
