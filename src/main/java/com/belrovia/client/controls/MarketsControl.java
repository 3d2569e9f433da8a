/*
 * Loads market lists through three service methods that share one envelope builder, one callback
 * and one listener. Each public method serializes the caller's RequestMarketsBean with Gson and
 * passes the JSON text and a method name to request. request wraps the text as "data",
 * Base64-encodes it and sends it with callBack through the inherited request. All three share
 * callBack and getMarkets, so the listener receives a ResultMarketsBean with nothing that marks
 * which method produced it. Overlapping calls therefore cannot be told apart here. destory clears
 * both the listener and the callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultMarketsInterface;
import com.belrovia.client.request.RequestMarketsBean;
import com.belrovia.client.result.ResultMarketsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 获取市场列表
 */ 
public class MarketsControl extends BaseControl {
	
	/**
	 * Single listener for all three list requests. It is null-checked before each delivery.
	 */
	ResultMarketsInterface			mInterface = null;
	
	public MarketsControl(ResultMarketsInterface inter){
		mInterface = inter;
	}
	
	/**
	 * 网络请求，用户获取可使用的超市
	 */
	public void requestSuperMarkets(RequestMarketsBean request) {
	    // Same body as requestMarkets; only the service method name differs.
	    String requestData =   GsonHelper.getGson().toJson(request);
	    request(   requestData, "findSuperMarketList" );
	}
	
	/**
	 * 网络请求，用户获取可使用的市场
	 * @param request
	 */
	public void requestMarkets( RequestMarketsBean request){
	    String requestData =   GsonHelper.getGson().toJson(request);
		// Uses the same envelope and callback as the other two list requests.
		request(   requestData ,"findMarketListWithOutSuperMarket" );
	}
	
	/**
	 * 首次拉取市场列表
	 * @param request
	 */
	public void requestMarketListFirstPage(RequestMarketsBean request){
	    String requestData =   GsonHelper.getGson().toJson(request);
		// The bean is serialized in the same way; only the method name tells the service to return
		// the first page.
		request(   requestData, "findMarketListOfFirstPage" );
	}
	
	/**
	 * 网络请求
	 * 编码错误：
	 * 		resultBean.status = -102;
	 * 网络错误：
	 * 		resultBean.status = -100;
	 * 解析错误:
	 * 		bean.status = -103;
	 */
	void request(   String requestData  , String methodname   ) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodname);
		
	    String json = "{\"data\":"+requestData+"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(json) );
		} catch (UnsupportedEncodingException e1) {
			// base64转码有问题
			e1.printStackTrace();
			ResultMarketsBean		resultBean;
			resultBean = new ResultMarketsBean();
			resultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultBean.errorMsg = "base64编码错误";
			
			if ( mInterface != null){
				mInterface.getMarkets(resultBean);
			}
			return;
		}
		// Every method name is sent with the same callBack, so all replies reach getMarkets.
		request( params, callBack );
	}
	
	/**
	 * 市场列表返回值
	 */
	RequestCallBack< String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			ResultMarketsBean	    resultBean;
			resultBean = new ResultMarketsBean();
			resultBean.status = ConstInt.NET_ERROE_CODE;
			resultBean.errorMsg = "网络错误!";
			
			if ( mInterface != null){
				mInterface.getMarkets( resultBean );
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultMarketsBean			resultBean = null;
			try {
				String			string = Base64.decode(responseInfo.result);
				resultBean  = GsonParser.onGetObjectByGson(string, ResultMarketsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultBean = new ResultMarketsBean(); 
				resultBean.status = ConstInt.BASE64_DECODE_ERROR;
				resultBean.errorMsg = "base64解码错误";
			}
			
			// Reached for a parsed reply and also after a decode error, since the catch falls
			// through.
			if ( mInterface != null){
				mInterface.getMarkets( resultBean );
			}
		}	
	};
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// With both fields cleared, no later result reaches a listener through this control.
		callBack = null;
	}
	
}
