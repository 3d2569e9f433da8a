/*
 * Single-method callback; its implementer receives a ResultActivitiesBean through getActivities.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultActivitiesBean;

/**
 * 活动列表的返回结果
 */
public interface ResultActivityiesInterface
{
    void getActivities(ResultActivitiesBean data);
}
