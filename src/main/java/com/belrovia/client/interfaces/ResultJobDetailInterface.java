/*
 * Single-method callback; its implementer receives a ResultJobDetailBean through getJobDetailData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultJobDetailBean;

/**
 * 招聘详情的返回结果
 */
public interface ResultJobDetailInterface
{
    void getJobDetailData(ResultJobDetailBean data);
}
