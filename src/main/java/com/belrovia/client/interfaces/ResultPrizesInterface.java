/*
 * Single-method callback; its implementer receives a ResultPrizesBean through getPrizes.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultPrizesBean;

/**
 * 奖品列表的返回结果
 */
public interface ResultPrizesInterface
{
    void getPrizes(ResultPrizesBean data);
}
