/*
 * A single GoodsBean payload on top of BaseReturnBean's status fields.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.GoodsBean;

public class ResultGoodsBean extends BaseReturnBean{
	public GoodsBean returnSingleObject;
}
