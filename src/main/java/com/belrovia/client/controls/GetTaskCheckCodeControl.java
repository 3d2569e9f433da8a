/*
 * Asks the server for a task check code and hands the outcome to a ResultStringInterface listener
 * as a ResultStringBean. requestGetTaskCheckCode serializes the request bean and wraps it with the
 * auth code in a JSON envelope. It then Base64-encodes that text into the "json" query parameter
 * and sends it through the inherited request with the shared callBack. The callback decodes and
 * parses the reply, or builds an error bean, and forwards the result while mInterface is set;
 * destory clears it.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestGetTaskCheckCodeBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GetTaskCheckCodeControl extends BaseControl{
	
	ResultStringInterface mInterface = null;
	/**
	 * A single callback is reused by every request from this object. It reads mInterface when the
	 * reply arrives, so a listener cleared by destory receives nothing.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultStringBean msgResultBean = new ResultStringBean();
			// A network failure becomes a bean with NET_ERROE_CODE, so the listener handles one
			// result type for both success and failure.
			msgResultBean.status = ConstInt.NET_ERROE_CODE;
			msgResultBean.errorMsg = "网络错误!";
			if(mInterface != null)mInterface.getResultStringData(msgResultBean);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultStringBean msgResultBean = null;
			
			try {
				// The reply body is Base64 text. Only a decoding exception is caught here;
				// whatever GsonParser returns for the decoded JSON is passed on unchanged.
				String str = Base64.decode(arg0.result);
				msgResultBean = GsonParser.onGetObjectByGson(str, ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msgResultBean = new ResultStringBean();
				msgResultBean.status = ConstInt.BASE64_DECODE_ERROR;
				msgResultBean.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getResultStringData(msgResultBean);
		}
		
	};
	
	public GetTaskCheckCodeControl(ResultStringInterface listener){
		mInterface = listener;
	}
	
	public void requestGetTaskCheckCode(RequestGetTaskCheckCodeBean request,String authCode){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "getTaskDealCode");
		
		String requestString = GsonHelper.getGson().toJson(request);
		// authCode is inserted verbatim without quotes, so it must already be a JSON value. A bean
		// serialized as {"a":1} with authCode 7 gives {"data":{"a":1}, "authCode":7}.
		requestString = "{\"data\":" + requestString + ", \"authCode\":" + authCode +"}";
		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultStringBean msgResultBean = new ResultStringBean();
			msgResultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			msgResultBean.errorMsg = "base64编码错误";
			// If encoding fails, the listener gets a BASE64_ENCODE_ERROR bean at once and nothing
			// is sent.
			if(mInterface != null)mInterface.getResultStringData(msgResultBean);
			return;
		}
		
		request(params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		// Clearing both references releases the listener. A request made after this passes a null
		// callBack to request.
		mInterface = null;
		callBack = null;
	}
}
