/*
 * Requests a list from the server's findExchangeTrophyList method and reports it to a
 * ResultHistoryintegralInterface listener as a ResultHistoryintegralBean.
 * requestsHistoryintegralList serializes the request bean and wraps it with the auth code in a
 * JSON envelope. It then Base64-encodes that text into the "json" query parameter and sends it
 * through the inherited request with the shared callBack. The callback decodes and parses the
 * reply, or builds an error bean, and forwards it only while mInterface is non-null.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultHistoryintegralInterface;
import com.belrovia.client.request.RequestHistoryintegralBean;
import com.belrovia.client.result.ResultHistoryintegralBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class HistoryintegralListControl extends BaseControl{
	
	ResultHistoryintegralInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultHistoryintegralBean msgResultBean = new ResultHistoryintegralBean();
			msgResultBean.status = ConstInt.NET_ERROE_CODE;
			msgResultBean.errorMsg = "网络错误!";
			// If the listener has already been cleared by destory, this network error result is
			// dropped.
			if(mInterface != null)mInterface.getHistoryintegralList(msgResultBean);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultHistoryintegralBean msgResultBean = null;
			
			try {
				String str = Base64.decode(arg0.result);
				// The decoded text is parsed into ResultHistoryintegralBean and handed over as
				// returned. A failed decode produces a BASE64_DECODE_ERROR bean instead.
				msgResultBean = GsonParser.onGetObjectByGson(str, ResultHistoryintegralBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msgResultBean = new ResultHistoryintegralBean();
				msgResultBean.status = ConstInt.BASE64_DECODE_ERROR;
				msgResultBean.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getHistoryintegralList(msgResultBean);
		}
		
	};
	
	public HistoryintegralListControl(ResultHistoryintegralInterface listener){
		mInterface = listener;
	}
	
	public void requestsHistoryintegralList(RequestHistoryintegralBean request,String authCode){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findExchangeTrophyList");
		
		String requestString = GsonHelper.getGson().toJson(request);
		// authCode is inserted verbatim, so it must already be a JSON value such as a number or
		// quoted string. The spaces in the envelope are ignored by JSON; bean {"p":1} with
		// authCode 7 gives {"data": {"p":1}, "authCode" :7}.
		requestString = "{\"data\": " + requestString + ", \"authCode\" :" + authCode + "}";
		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultHistoryintegralBean resultbean = new ResultHistoryintegralBean();
			resultbean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultbean.errorMsg = "base64编码错误";
			// Encoding failure is reported synchronously with BASE64_ENCODE_ERROR, and no request
			// is made.
			if(mInterface != null)mInterface.getHistoryintegralList(resultbean);
			return;
		}
		
		request(params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		mInterface = null;
		// Both references are dropped after the base cleanup, so later replies never reach the
		// former listener.
		callBack = null;
	}
}
