/*
 * One WaiterBean payload, the type ResultShopWorkerListBean lists, plus the inherited status.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.WaiterBean;

public class ResultShopWorkerDetailData extends BaseReturnBean{
	public WaiterBean returnSingleObject;
}
