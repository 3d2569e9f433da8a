/*
 * One MarketBean payload plus BaseReturnBean's status and errorMsg.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.MarketBean;

public class ResultMarketBean extends BaseReturnBean{
	public MarketBean returnSingleObject;
}
