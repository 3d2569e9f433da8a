/*
 * Single-method callback; its implementer receives a ResultUnitsBean through getUnits.
 */
package com.belrovia.client.interfaces;

import com.belrovia.client.result.ResultUnitsBean;

/**
 * 商品类别的返回结果
 */
public interface ResultUnitsInterface
{
    void getUnits(ResultUnitsBean data);
}
