/*
 * Fetches the detail record of one market through "findMarketInfoDetail_V_2" and reports a
 * ResultMarketBean to one listener. The caller's RequestDetailBean is serialized by Gson into the
 * "data" member of a JSON envelope. The envelope is Base64-encoded into the "json" query parameter
 * and sent with the shared callBack through the inherited request. Success, decode failure and
 * network failure each produce one getMarketDetail call when the listener is set. After an encode
 * failure, the error is reported and nothing is sent. destory clears both the listener and the
 * callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultMarketDetailInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultMarketBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 
 *	加载市场详情Control
 *
 */


public class MarketDetailControl extends BaseControl{

	/**
	 * Result listener. It is null-checked before every call and cleared by destory.
	 */
	ResultMarketDetailInterface			mInterface = null;
	
	public MarketDetailControl(ResultMarketDetailInterface inter){
		mInterface = inter;
	}
	
	/**
	 * 网络请求，
	 * 用户获取市场的基础信息
	 * @param request
	 * 
	 */
	public void requestMarketDetail( RequestDetailBean request){	
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findMarketInfoDetail_V_2" );
	    String requestData =   GsonHelper.getGson().toJson(request);
	    // The request bean's JSON is inserted as the "data" value, for example {"data": {...}}.
	    String json = "{\"data\": "+requestData+"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(json) );
		} catch (UnsupportedEncodingException e1) {
			// base64转码有问题
			e1.printStackTrace();
			ResultMarketBean		resultBean;
			resultBean = new ResultMarketBean();
			resultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultBean.errorMsg = "base64编码错误";
			
			if ( mInterface != null){
				mInterface.getMarketDetail(resultBean);
			}
			// Returning here means no request is sent after an encode error.
			return;
		}
		
		request( params, callBack );
	}
	
	
	
	RequestCallBack< String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			ResultMarketBean		resultBean;
			resultBean = new ResultMarketBean();
			resultBean.status = ConstInt.NET_ERROE_CODE;
			resultBean.errorMsg = "网络错误!";
			
			if ( mInterface != null){
				mInterface.getMarketDetail(resultBean);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultMarketBean		resultBean = null;
			try {
				String			string = Base64.decode(responseInfo.result);
				resultBean  = GsonParser.onGetObjectByGson(string, ResultMarketBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				resultBean = new ResultMarketBean();
				resultBean.status = ConstInt.BASE64_DECODE_ERROR;
				resultBean.errorMsg = "base64解码错误";
			}
			
			// Reached for both a parsed reply and a decode error, since the catch fills resultBean
			// instead of returning.
			if ( mInterface != null){
				mInterface.getMarketDetail(resultBean);
			}
		}
	};
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// Clearing the callback ends this control's use for further requests.
		callBack = null;
	}
}
