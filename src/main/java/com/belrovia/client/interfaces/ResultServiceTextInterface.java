/*
 * Single-method callback; its implementer receives a ResultServiceTextListBean through
 * getServiceTextList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultServiceTextListBean;

/**
 * 服务文字列表的返回结果
 */
public interface ResultServiceTextInterface
{
    void getServiceTextList(ResultServiceTextListBean data);
}
