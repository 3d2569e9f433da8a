/*
 * Asks the server for the current task activity of a user id and reports a ResultTaskDetailBean to
 * a ResultTaskDetailInterface listener. requestTaskDetail builds the complete JSON text itself,
 * and the public request takes that finished text rather than a bean. request Base64-encodes the
 * text into the json query parameter when it is present and sends it with callBack. The callback
 * decodes and parses the reply, or reports a network or decode error, while destory detaches the
 * listener and callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultTaskDetailInterface;
import com.belrovia.client.result.ResultTaskDetailBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName:com.belrovia.client.controls.TaskDetailControl.java
 */
public class TaskDetailControl extends BaseControl {

	/**
	 * Result listener; while it is null, every result is dropped.
	 */
	ResultTaskDetailInterface mInterface = null;
	
	public TaskDetailControl(ResultTaskDetailInterface _interface) {
		mInterface = _interface;
	}
	
	public void requestTaskDetail(String id) {
		// A null id is passed on unchanged, so request then sends the call with no json parameter.
		String data = id;
		if(id != null){
			// The id is inserted without escaping: "42" becomes {"data": { "optionUserId":"42"}}.
			data = "{\"data\": { \"optionUserId\":\"" + id + "\"}}";
		}
		request(data, "findCurrentTaskActivity");
	}
	
	/**
	 * Expects data to be the full payload, already wrapped in "data", or null; it adds no wrapper
	 * of its own.
	 */
	public void request(String data,  String method) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", method);
		
		if(data != null){
			try {
				// If encoding throws, the listener receives BASE64_ENCODE_ERROR and nothing is
				// sent.
				params.addQueryStringParameter("json", Base64.encode(data));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				ResultTaskDetailBean result = new ResultTaskDetailBean();
				result.status = ConstInt.BASE64_ENCODE_ERROR;
				result.errorMsg = "base64编码错误";
				if(mInterface != null){
					mInterface.getTaskDetail(result);
				}
				return;
			}
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}
	
	RequestCallBack<String> callBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException exception, String errorInfo) {
			LogUtils.e(exception.getMessage() + "  " + errorInfo);
			ResultTaskDetailBean result = new ResultTaskDetailBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null){
				mInterface.getTaskDetail(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultTaskDetailBean result;
			try {
				// The Base64 reply is decoded and then parsed into the result bean; a decode
				// failure yields BASE64_DECODE_ERROR.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultTaskDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultTaskDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			// Checked at delivery because destory may have cleared the listener before the reply
			// arrived.
			if(mInterface != null){
				mInterface.getTaskDetail(result);
			}
		}
	};
}
