/*
 * Single-method callback; its implementer receives a ResultCommentCountBean through
 * getCommentCount.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultCommentCountBean;

/**
 * 评论数量的返回结果
 */
public interface ResultCommentCountInterface
{
    void getCommentCount(ResultCommentCountBean data);
}
