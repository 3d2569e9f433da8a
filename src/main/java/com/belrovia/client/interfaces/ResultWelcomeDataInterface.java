/*
 * Single-method callback; its implementer receives a ResultWelcomeDataBean through getWelcomeData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultWelcomeDataBean;

/**
 * 欢迎页数据的返回结果
 */
public interface ResultWelcomeDataInterface
{
    void getWelcomeData(ResultWelcomeDataBean data);
}
