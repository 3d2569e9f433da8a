/*
 * Single-method callback; its implementer receives a BaseReturnBean through getAddComplaintData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.BaseReturnBean;

/**
 * 提交投诉的返回结果
 */
public interface ResultAddComplaintDataInterface
{
    void getAddComplaintData(BaseReturnBean data);
}
