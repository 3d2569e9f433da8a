/*
 * Runs a task on the remote service through the taskExec method and reports the outcome to a
 * ResultStringInterface listener. requestExecuteTask serializes the request bean with Gson and
 * places it under "data" next to the caller's auth code. It Base64-encodes the whole envelope into
 * the "json" query parameter before sending it through the inherited request. callBack reverses
 * the encoding on the reply and parses it into a ResultStringBean, or builds one with a network or
 * decode error status.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestExecuteTaskBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ExecuteTaskControl extends BaseControl {

	ResultStringInterface mInterface = null;
	public ExecuteTaskControl(ResultStringInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
			// The HTTP exception's message and the library's msg are logged together, but the
			// listener receives only the generic error bean.
			LogUtils.e(e.getMessage() + "  " + msg);
			ResultStringBean resultItem = new ResultStringBean();
			resultItem.status = ConstInt.NET_ERROE_CODE;
			resultItem.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getResultStringData(resultItem);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			ResultStringBean resultItem = null;
			try {
				String result = Base64.decode(info.result);
				// Catching only UnsupportedEncodingException means a parse or other runtime
				// exception here escapes onSuccess and the listener gets nothing.
				resultItem = GsonParser.onGetObjectByGson(result,ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultItem = new ResultStringBean();
				resultItem.status = ConstInt.BASE64_DECODE_ERROR;
				resultItem.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getResultStringData(resultItem);
			}
		}
	};
	
	public void requestExecuteTask(RequestExecuteTaskBean info,String authCode){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName","dhtc");
		params.addQueryStringParameter("serviceName","cService");
		params.addQueryStringParameter("methodName","taskExec");
		String data = GsonHelper.getGson().toJson(info);
		// authCode is inserted unquoted, so the caller must pass it in JSON form. For example,
		// "\"t9\"" yields {"data":{...}, "authCode":"t9"}, while a bare word would make the
		// envelope invalid JSON.
		String Json_Data = "{\"data\":"+data+", \"authCode\":" + authCode + "}";
		try {
			String encodeValue = Base64.encode(Json_Data);
			params.addQueryStringParameter("json", encodeValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultStringBean resultItem = new ResultStringBean();
			resultItem.status = ConstInt.BASE64_ENCODE_ERROR;
			resultItem.errorMsg = "base64编码错误";
			if(mInterface != null){
				mInterface.getResultStringData(resultItem);	
			}
			// Stops before request, so an encode failure produces exactly one listener call and no
			// network traffic.
			return;
		}
		request(params,callBack);
	}

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// Nulling callBack makes the next requestExecuteTask hand null to request, and nulling
		// mInterface silences replies already under way.
		callBack = null;
	}
}
