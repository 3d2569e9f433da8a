/*
 * Single-method callback; its implementer receives a ResultShopJobsBean through getJobsData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultShopJobsBean;

/**
 * 招聘列表的返回结果
 */
public interface ResultShopJobsInterface
{
    void getJobsData(ResultShopJobsBean data);
}
