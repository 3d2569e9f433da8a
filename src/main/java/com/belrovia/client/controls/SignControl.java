/*
 * Sends a sign request built from a RequestSignInBean plus an auth code and reports a
 * ResultStringBean to a ResultStringInterface listener. requestSign serializes the bean, wraps it
 * with the auth code, Base64-encodes the text into the json query parameter and sends it with
 * callBack. That callback turns either a decoded reply or a network failure into a result for the
 * listener, and an encoding failure is reported the same way without sending anything. destory
 * releases the base state, the listener and the callback.
 */
package com.belrovia.client.controls;

import com.google.gson.Gson;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestSignInBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName:com.belrovia.client.controls.SignControl.java
 */
public class SignControl extends BaseControl {

	/**
	 * Listener for results; a null value makes every result be dropped silently.
	 */
	ResultStringInterface mInterface = null;
	
	public SignControl(ResultStringInterface _interface) {
		mInterface = _interface;
	}
	
	public void requestSign(RequestSignInBean request, String authCode) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "sign");
		
		final Gson mGson = GsonHelper.getGson();
		String data = mGson.toJson(request);
		
		// authCode is appended as is, without quotes, so its text becomes the raw JSON value: the
		// bean {"a":1} with authCode 123 gives {"data":{"a":1}, "authCode":123}.
		String s = "{\"data\":" + data +", \"authCode\":" + authCode + "}"; 
		try {
			// On an encoding failure the listener gets BASE64_ENCODE_ERROR and no request is sent.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null){
				mInterface.getResultStringData(result);
			}
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}
	
	/**
	 * Created with the instance and handed to every request this control makes.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException exception, String errorInfo) {
			LogUtils.e(exception.getMessage() + "  " + errorInfo);
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null){
				mInterface.getResultStringData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultStringBean result;
			try {
				// The reply is decoded from Base64 and then parsed by Gson; a decode failure
				// becomes a BASE64_DECODE_ERROR result instead.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultStringBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			// Rechecked here because destory may have run before the reply arrived.
			if(mInterface != null){
				mInterface.getResultStringData(result);
			}
		}
	};
}
