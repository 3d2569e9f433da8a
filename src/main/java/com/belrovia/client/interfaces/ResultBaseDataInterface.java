/*
 * Single-method callback; its implementer receives a BaseReturnBean through getBaseData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.BaseReturnBean;

/**
 * 只带状态的通用返回结果（修改密码等）
 */
public interface ResultBaseDataInterface
{
    void getBaseData(BaseReturnBean data);
}
