/*
 * Single-method callback; its implementer receives a ResultCommentBean through getCommentData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultCommentBean;

/**
 * 评论列表的返回结果
 */
public interface ResultCommentListInterface
{
    void getCommentData(ResultCommentBean data);
}
