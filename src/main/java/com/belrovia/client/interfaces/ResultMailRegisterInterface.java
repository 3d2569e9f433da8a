/*
 * Single-method callback; its implementer receives a BaseReturnBean through getMailRegister.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.BaseReturnBean;

/**
 * 邮箱注册的返回结果
 */
public interface ResultMailRegisterInterface
{
    void getMailRegister(BaseReturnBean data);
}
