/*
 * Single-method callback; its implementer receives a ResultTaskDetailBean through getTaskDetail.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultTaskDetailBean;

/**
 * 任务详情的返回结果
 */
public interface ResultTaskDetailInterface
{
    void getTaskDetail(ResultTaskDetailBean data);
}
