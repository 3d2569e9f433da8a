/*
 * Fetches recruitment details for either a shop or a market and delivers the parsed reply to one
 * listener. The two public methods pass the same request bean and the same service name, choosing
 * only the remote method. The package-level request method takes the service name as a parameter
 * rather than fixing it. It then builds the query parameters, serializes the bean under a data
 * key, Base64-encodes it and sends it with the shared callback. Every outcome, success or failure,
 * is handed to getJobDetailData while the listener is set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultJobDetailInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultJobDetailBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShopJobControl extends BaseControl {
	/**
	 * Cleared by destory; each callback path checks it before calling.
	 */
	ResultJobDetailInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			ResultJobDetailBean result = new ResultJobDetailBean();
			// A network failure becomes a result bean carrying a network-error status.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getJobDetailData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultJobDetailBean result = null;
			try {
				// The body is Base64 text and is decoded before Gson parsing.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultJobDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultJobDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				if (mInterface != null) {
					mInterface.getJobDetailData(result);
				}
				// The early return keeps the listener from being called twice for one reply. Each
				// path therefore delivers exactly once, as in the other controls.
				return;
			}
			if (mInterface != null) {
				mInterface.getJobDetailData(result);
			}
		}
	};

	public ShopJobControl(ResultJobDetailInterface resultLoginInterface) {
		mInterface = resultLoginInterface;
	}

	public void requestJobDetail(RequestDetailBean detail) {
		// Both callers pass "cService"; only the remote method name differs.
		request(detail,"cService","findRecruitmentDetail");
	}
	
	public void requestMarketJobDetail(RequestDetailBean detail) {
		request(detail,"cService","findMarketRecruitmentDetail");
	}

	/**
	 * The final request call resolves to the inherited overload taking RequestParams and a
	 * callback, not to this method.
	 */
	void request(RequestDetailBean detail,String serviceName, String methodName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", serviceName);
		params.addQueryStringParameter("methodName", methodName);
		String data = GsonHelper.getGson().toJson(detail) ;
		// A bean serialized as {"id":"3"} is sent as {"data":{"id":"3"}}, Base64-encoded.
		String s = "{\"data\":" + data + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultJobDetailBean result = new ResultJobDetailBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getJobDetailData(result);
			}
			// Stops here so that a request without its json parameter is never sent.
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
}
