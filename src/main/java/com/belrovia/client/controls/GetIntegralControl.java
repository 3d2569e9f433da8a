/*
 * Fetches the user's score through the findMyScore method, returning the result to a
 * ResultStringInterface listener as a ResultStringBean. Unlike the bean-based controls,
 * requestGetIntegral writes the JSON envelope by hand from userId and authCode. It Base64-encodes
 * the envelope into the "json" query parameter and sends it through the inherited request with
 * callBack. The callback decodes and parses the reply, or supplies an error bean on network or
 * decode failure.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GetIntegralControl extends BaseControl {

	ResultStringInterface mInterface = null;
	public GetIntegralControl(ResultStringInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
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
				// Only UnsupportedEncodingException is mapped to an error bean, so other failures
				// while decoding or parsing never reach the listener.
				resultItem = GsonParser.onGetObjectByGson(result, ResultStringBean.class);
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
	
	public void requestGetIntegral(String userId,String authCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName","dhtc");
		params.addQueryStringParameter("serviceName","cService");
		params.addQueryStringParameter("methodName","findMyScore");
		// Both values are wrapped in quotes here, so callers pass raw text. For example, userId 42
		// and authCode k give {"data":{"id":"42"}, "authCode" :"k"}, and a null argument becomes
		// the string "null".
		String Json_Data = "{\"data\":{\"id\":\""+userId+ "\"}, \"authCode\" :\"" + authCode + "\"}";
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
			// Skips the send after reporting the encode error, so the listener sees exactly one
			// result for this call.
			return;
		}
		request(params,callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// Clearing callBack means a later requestGetIntegral would pass null to request, and
		// clearing mInterface makes pending replies go nowhere.
		callBack = null;
	}
}
