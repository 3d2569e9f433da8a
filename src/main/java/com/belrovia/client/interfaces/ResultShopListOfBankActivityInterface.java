/*
 * Single-method callback; its implementer receives a ResultShopListOfBankActivityBean through
 * getShopListOfBankActivity, one result object.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopListOfBankActivityBean;

/**
 * 银行活动店铺列表的返回结果
 */
public interface ResultShopListOfBankActivityInterface
{
    void getShopListOfBankActivity(ResultShopListOfBankActivityBean data);
}
