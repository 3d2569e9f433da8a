/*
 * Single-method callback; its implementer receives a ResultBankListBean through getBankList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultBankListBean;

/**
 * 银行列表的返回结果
 */
public interface ResultBankListInterface
{
    void getBankList(ResultBankListBean data);
}
