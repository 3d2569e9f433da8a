/*
 * Single-method callback; its implementer receives a BaseReturnBean through getAddCommentData.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.BaseReturnBean;

/**
 * 发表评论的返回结果
 */
public interface ResultAddCommentInterface
{
    void getAddCommentData(BaseReturnBean data);
}
