/*
 * Single-method callback; its implementer receives a ResultStringBean through getJoinActivityDate.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultStringBean;

/**
 * 参加活动的返回结果
 */
public interface ResultJoinActivityInterface
{
    void getJoinActivityDate(ResultStringBean data);
}
