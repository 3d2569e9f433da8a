/*
 * Loads a goods set's details and reports them to a ResultGoodsSetInterface listener as a
 * ResultGoodsSetBean. requestGoodsSetDetail serializes the RequestDetailBean with the shared Gson
 * instance and wraps it as {"data":...}. It then Base64-encodes the text into the "json" query
 * parameter and sends it with callBack. Failures become beans carrying a ConstInt status and a
 * message, so the listener handles them through the same getGoodsSet call as a normal reply.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultGoodsSetInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultGoodsSetBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GoodsSetDetailControl extends BaseControl{

	ResultGoodsSetInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultGoodsSetBean msgResultBean = new ResultGoodsSetBean();
			// The status separates network errors from BASE64_DECODE_ERROR and
			// BASE64_ENCODE_ERROR, all taken from ConstInt.
			msgResultBean.status = ConstInt.NET_ERROE_CODE;
			msgResultBean.errorMsg = "网络错误!";
			if(mInterface != null)mInterface.getGoodsSet(msgResultBean);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultGoodsSetBean msgResultBean = null;
			
			try {
				String str = Base64.decode(arg0.result);
				// The decoded text is parsed as JSON into ResultGoodsSetBean; only a decoding
				// exception switches to the error bean below.
				msgResultBean = GsonParser.onGetObjectByGson(str, ResultGoodsSetBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msgResultBean = new ResultGoodsSetBean();
				msgResultBean.status = ConstInt.BASE64_DECODE_ERROR;
				msgResultBean.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getGoodsSet(msgResultBean);
		}
		
	};
	
	public GoodsSetDetailControl(ResultGoodsSetInterface listener){
		mInterface = listener;
	}
	
	public void requestGoodsSetDetail(RequestDetailBean requestDetailBean){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findGoodsSetDetail");
		
		String requestString = GsonHelper.getGson().toJson(requestDetailBean);
		// A bean serializing to {"id":"5"} becomes {"data":{"id":"5"}} before encoding.
		requestString = "{\"data\":" + requestString + "}";

		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultGoodsSetBean resultbean = new ResultGoodsSetBean();
			resultbean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultbean.errorMsg = "base64编码错误";
			// If encoding fails, the listener gets the error at once and no request is sent.
			if(mInterface != null)mInterface.getGoodsSet(resultbean);
			return;
		}
		
		request(params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		mInterface = null;
		// super.destory runs first, then this object's own listener and callback references are
		// dropped.
		callBack = null;
	}
}
