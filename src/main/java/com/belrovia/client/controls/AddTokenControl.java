/*
 * Sends an addToken call to the server's cService service and hands every outcome to a
 * ResultStringInterface listener. requestAddToken turns the request bean into JSON with Gson and
 * wraps it under a "data" key. It Base64-encodes the result into the "json" query parameter and
 * posts it through BaseControl.request with the shared callBack. An encoding failure, a network
 * failure and a decoded reply each end in one getResultStringData call when a listener is set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestAddTokenBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class AddTokenControl extends BaseControl {
	/**
	 * Receives every result; it may be null, so each delivery checks it first.
	 */
	ResultStringInterface mInterface = null;
	public AddTokenControl(ResultStringInterface i) {
		mInterface = i;
	}
	
	public void requestAddToken(RequestAddTokenBean request) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "addToken");
		String data = GsonHelper.getGson().toJson(request);
		// The bean JSON is embedded unchanged, so a bean serialised as {"a":1} is sent as
		// {"data":{"a":1}}.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An encoding failure is reported at once as BASE64_ENCODE_ERROR, and the return below
			// means no request is posted.
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
			return;
		}

		request(params, callBack);
	}

	/**
	 * One callback instance serves every request made through this control, and it reports through
	 * whatever mInterface holds when the reply arrives.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultStringBean result = null;
			try {
				String data = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(data,
						ResultStringBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = new ResultStringBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}
	};

	@Override
	public void destory() {
		// Clearing mInterface means a reply that arrives later is dropped by the null checks in
		// the callback.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
