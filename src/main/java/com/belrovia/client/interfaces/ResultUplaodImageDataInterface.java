/*
 * Single-method callback; its implementer receives a ResultUploadImage through
 * getUploadImageResult.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultUploadImage;

/**
 * 上传图片的返回结果
 */
public interface ResultUplaodImageDataInterface
{
    void getUploadImageResult(ResultUploadImage data);
}
