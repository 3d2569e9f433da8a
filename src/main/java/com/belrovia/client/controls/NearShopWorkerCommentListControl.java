/*
 * Requests the list of nearby waiter information and reports it to a
 * ResultNearShopWorkerCommnetInterface listener. requestNearShopWorkerComment turns the request
 * bean into JSON, wraps it under a data key, Base64-encodes the text and sends it through the
 * inherited request method with callBack. callBack decodes the Base64 reply into a
 * ResultNearShopWorkerCommentList, or builds one carrying an error status. destory clears the
 * listener and callback after the base cleanup.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultNearShopWorkerCommnetInterface;
import com.belrovia.client.request.RequestNearShopWorkerCommentList;
import com.belrovia.client.result.ResultNearShopWorkerCommentList;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class NearShopWorkerCommentListControl extends BaseControl{

    /**
     * Set once by the constructor and cleared by destory; each delivery checks it for null.
     */
    ResultNearShopWorkerCommnetInterface  mInterface;
	
	public NearShopWorkerCommentListControl(ResultNearShopWorkerCommnetInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	/**
	 *  请求失败或者成功的回调
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Failure is logged, then turned into a result bean with NET_ERROE_CODE so the
			// listener gets one result type for every outcome.
			LogUtils.e(arg0.getMessage()+"  "+arg1);
			ResultNearShopWorkerCommentList result = new ResultNearShopWorkerCommentList();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface!=null)
				mInterface.getNearShopWorkerCommentList(result);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultNearShopWorkerCommentList result;
			try {
				// The raw reply is Base64-decoded, then parsed with Gson into
				// ResultNearShopWorkerCommentList.
				String resultStr = Base64.decode(arg0.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultNearShopWorkerCommentList.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultNearShopWorkerCommentList();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface!=null)
				mInterface.getNearShopWorkerCommentList(result);
		}
		 
	 };
	 /**
	  * 请求附近服务员信息列表
	  * @param request 请求参数
	  */
	 public void requestNearShopWorkerComment(RequestNearShopWorkerCommentList request){
		 RequestParams params = new RequestParams();
		 params.addQueryStringParameter("applicationName", "dhtc");
		 params.addQueryStringParameter("serviceName", "cService");
		 params.addQueryStringParameter("methodName", "findNearWaiterInfoList");
		 
		 String data = GsonHelper.getGson().toJson(request);
		 // No auth code is included. For bean JSON {"k":2}, the text sent is Base64 of
		 // {"data":{"k":2}}.
		 String s = "{\"data\":"+data+"}";
		 try {
			 params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultNearShopWorkerCommentList result = new ResultNearShopWorkerCommentList();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface!=null)
				mInterface.getNearShopWorkerCommentList(result);
			// The encode-error result has already been delivered, so the method ends without
			// sending.
			return;
		}
		 
		 request(params, callBack);
	 }
	@Override
	public void destory() {
		// Nulling callBack and mInterface after super.destory releases the listener this control
		// holds.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
