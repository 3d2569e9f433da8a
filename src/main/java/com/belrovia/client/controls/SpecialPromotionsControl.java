/*
 * Loads a list of special promotions for a RequestNearBean and reports a
 * ResultSpecialPromotionsBean to a ResultSpecialPromotionsInterface listener.
 * requestSpecialPromotions serializes the bean with Gson, wraps it as {"data":...}, Base64-encodes
 * it into the json query parameter and sends it with the shared callBack. The callback turns a
 * decoded reply, a decode failure or a network failure into a result for the listener. An encoding
 * failure is reported before anything is sent. destory clears the listener and callback after the
 * base cleanup.
 */
package com.belrovia.client.controls;

import com.google.gson.Gson;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultSpecialPromotionsInterface;
import com.belrovia.client.request.RequestNearBean;
import com.belrovia.client.result.ResultSpecialPromotionsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName:com.belrovia.client.controls.SpecialPromotionsControl.java
 */
public class SpecialPromotionsControl extends BaseControl {

	/**
	 * Receives each result; while it is null, results are built and then dropped.
	 */
	ResultSpecialPromotionsInterface mInterface = null;
	
	public SpecialPromotionsControl(ResultSpecialPromotionsInterface _interface) {
		mInterface = _interface;
	}
	
	/**
	 * A bean serialized as {"lat":1.5} is sent as the Base64 of {"data":{"lat":1.5}}, with the
	 * method name findPreferentialList.
	 */
	public void requestSpecialPromotions(RequestNearBean request) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findPreferentialList");
		
		final Gson mGson = GsonHelper.getGson();
		String data = mGson.toJson(request);
		
		String s = "{\"data\":" + data + "}"; 
		try {
			// On an encoding failure the listener gets BASE64_ENCODE_ERROR and the method returns
			// without calling request.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultSpecialPromotionsBean result = new ResultSpecialPromotionsBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null){
				mInterface.getSpecialPromotions(result);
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
	 * Created with the instance and reused for every request this control sends.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException exception, String errorInfo) {
			LogUtils.e(exception.getMessage() + "  " + errorInfo);
			ResultSpecialPromotionsBean result = new ResultSpecialPromotionsBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null){
				mInterface.getSpecialPromotions(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultSpecialPromotionsBean result;
			try {
				// The reply arrives as Base64 text, so it is decoded before Gson parses it.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultSpecialPromotionsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSpecialPromotionsBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			// Rechecked because destory may have run while the request was in flight.
			if(mInterface != null){
				mInterface.getSpecialPromotions(result);
			}
		}
	};
}
