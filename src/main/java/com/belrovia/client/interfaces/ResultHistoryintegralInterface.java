/*
 * Single-method callback; its implementer receives a ResultHistoryintegralBean through
 * getHistoryintegralList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultHistoryintegralBean;

/**
 * 历史积分列表的返回结果
 */
public interface ResultHistoryintegralInterface
{
    void getHistoryintegralList(ResultHistoryintegralBean data);
}
