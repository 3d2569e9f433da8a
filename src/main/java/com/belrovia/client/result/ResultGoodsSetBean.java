/*
 * Single GoodsSetBean payload; status and errorMsg come from BaseReturnBean.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.GoodsSetBean;

public class ResultGoodsSetBean extends BaseReturnBean{
	public GoodsSetBean returnSingleObject;
}
