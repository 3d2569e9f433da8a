/*
 * Single-method callback; its implementer receives a ResultBankActivityDetailBean through
 * getBankActivityDetail.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultBankActivityDetailBean;

/**
 * 银行活动详情的返回结果
 */
public interface ResultBankActivityDetailInterface
{
    void getBankActivityDetail(ResultBankActivityDetailBean data);
}
