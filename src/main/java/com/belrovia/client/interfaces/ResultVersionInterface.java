/*
 * Single-method callback; its implementer receives a ResultVersionBean through getVersionData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultVersionBean;

/**
 * 版本检查的返回结果
 */
public interface ResultVersionInterface
{
    void getVersionData(ResultVersionBean data);
}
