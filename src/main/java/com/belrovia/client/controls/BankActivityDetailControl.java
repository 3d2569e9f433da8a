/*
 * Fetches one bank activity's detail by id and passes it to a ResultBankActivityDetailInterface
 * listener. requestBankActivityDetail builds the JSON body by string concatenation and hands it,
 * with the method name, to request(String, String). That method adds the fixed application and
 * service names, Base64-encodes the body and posts it with the shared callBack. An encoding
 * failure, a network failure and a decoded reply each reach the listener through
 * getBankActivityDetail when one is set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultBankActivityDetailInterface;
import com.belrovia.client.result.ResultBankActivityDetailBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class BankActivityDetailControl extends BaseControl {
	ResultBankActivityDetailInterface mInterface = null;
	
	public BankActivityDetailControl(ResultBankActivityDetailInterface i) {
		mInterface = i;
	}

	public void requestBankActivityDetail(String id) {
		// The id is placed between quotes exactly as given, so id 42 yields {"data": {
		// "id":"42"}}.
		String data = "{\"data\": { \"id\":\"" + id + "\"}}";
		
        request(data, "findBankActivityDetail");
	}

	/**
	 * This String overload differs from the inherited BaseControl.request(RequestParams,
	 * RequestCallBack) only by its parameter types, so the call at the end of this method resolves
	 * to the inherited sender.
	 */
	public void request(String data, String methodName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");

		params.addQueryStringParameter("methodName", methodName);
		try {
			params.addQueryStringParameter("json", Base64.encode(data));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultBankActivityDetailBean result = new ResultBankActivityDetailBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			// An encoding failure is delivered synchronously, and the return below skips sending.
			if (mInterface != null) {
				mInterface.getBankActivityDetail(result);
			}
			return;
		}

		request(params, callBack);
	}

	/**
	 * A single instance is shared by all requests from this control, so replies cannot be told
	 * apart by callback.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultBankActivityDetailBean result = new ResultBankActivityDetailBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getBankActivityDetail(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultBankActivityDetailBean result = null;
			try {
				String data = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(data,
						ResultBankActivityDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultBankActivityDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getBankActivityDetail(result);
			}
		}
	};

	@Override
	public void destory() {
		// After the listener is cleared, a reply that arrives late is discarded by the null
		// checks.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
