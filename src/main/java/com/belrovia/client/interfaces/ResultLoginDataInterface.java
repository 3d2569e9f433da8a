/*
 * Single-method callback; its implementer receives a ResultLoginBean through getLoginResult.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultLoginBean;

/**
 * 登录、注册及个人信息的返回结果
 */
public interface ResultLoginDataInterface
{
    void getLoginResult(ResultLoginBean data);
}
