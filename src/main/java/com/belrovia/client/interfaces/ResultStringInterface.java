/*
 * Single-method callback; its implementer receives a ResultStringBean through getResultStringData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultStringBean;

/**
 * 只带一个字符串的通用返回结果
 */
public interface ResultStringInterface
{
    void getResultStringData(ResultStringBean data);
}
