/*
 * Single-method callback; its implementer receives a ResultSeekHotList through getSeekHotList.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultSeekHotList;

/**
 * 热门搜索列表的返回结果
 */
public interface ResultSeekHotListInterface
{
    void getSeekHotList(ResultSeekHotList data);
}
