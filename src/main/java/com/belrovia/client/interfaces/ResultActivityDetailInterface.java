/*
 * Single-method callback; its implementer receives a ResultActivityDetailBean through
 * getActivityDetail.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultActivityDetailBean;

/**
 * 活动详情的返回结果
 */
public interface ResultActivityDetailInterface
{
    void getActivityDetail(ResultActivityDetailBean data);
}
