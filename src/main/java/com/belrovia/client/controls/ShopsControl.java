/*
 * Fetches shop lists from the server and passes each outcome to a ResultShopsInterface listener.
 * requestNearbyShops and requestMarketShops each serialize their bean with Gson and give it to
 * requestShops with a different method name. requestShops wraps the bean as {"data": ...},
 * Base64-encodes it into the json query parameter and sends it with the shared callBack. The
 * callback decodes and parses the reply, or builds an error result, so the listener gets a
 * ResultShopsBean for network failures and encode or decode failures as well as for successes.
 * destory detaches both the listener and the callback.
 */
package com.belrovia.client.controls;

import com.google.gson.Gson;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopsInterface;
import com.belrovia.client.request.RequestMarketShopsBean;
import com.belrovia.client.request.RequestShopListBean;
import com.belrovia.client.result.ResultShopsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName:com.belrovia.client.controls.ShopsControl.java
 * @Description: 获取店铺接口
 */
public class ShopsControl extends BaseControl {

	/**
	 * Receives every result, including locally built error results; while it is null, results are
	 * still built but dropped.
	 */
	ResultShopsInterface mInterface = null;
	
	public ShopsControl(ResultShopsInterface _interface) {
		mInterface = _interface;
	}
	
	public void requestNearbyShops(RequestShopListBean request) {
		final Gson mGson = GsonHelper.getGson();
		String data = mGson.toJson(request);
		requestShops(data, "findShopList_V_1_8");
	}
	
	public void requestMarketShops(RequestMarketShopsBean request) {
		final Gson mGson = GsonHelper.getGson();
		String data = mGson.toJson(request);
		requestShops(data, "findShopInfoInMarket_V_1_8");
	}
	
	/**
	 * Shared by both public requests, which differ only in method; a bean serialized as {"page":1}
	 * is sent as the Base64 of {"data": {"page":1}}.
	 */
	void requestShops(String data, String method) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", method);
		
		String s = "{\"data\": " + data + "}"; 
		try {
			// If encoding throws, nothing is sent: the listener gets a BASE64_ENCODE_ERROR result
			// and the method returns before request is called.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShopsBean result = new ResultShopsBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null){
				mInterface.getShops(result);
			}
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		mInterface = null;
		callBack = null;
	}
	
	/**
	 * Initialized with the instance, before the constructor body runs, and reused by every request
	 * this control sends.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException exception, String errorInfo) {
			LogUtils.e(exception.getMessage() + "  " + errorInfo);
			ResultShopsBean result = new ResultShopsBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null){
				mInterface.getShops(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultShopsBean result;
			try {
				// The reply body is Base64 text and must be decoded before Gson parses it into a
				// ResultShopsBean.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultShopsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopsBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			// Checked at delivery time because destory may have cleared the listener while the
			// request was in flight.
			if(mInterface != null){
				mInterface.getShops(result);
			}
		}
	};
}
