/*
 * Requests the bank list with the findBankList method and delivers it to a ResultBankListInterface
 * listener. requestBankList serialises the BankBean with Gson and wraps it under "data". It
 * Base64-encodes that into the "json" query parameter and posts it through the inherited request
 * with the shared callBack. Results of each kind are delivered through getBankList when a listener
 * is set, and destory drops the listener so late replies are ignored.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.bean.BankBean;
import com.belrovia.client.interfaces.ResultBankListInterface;
import com.belrovia.client.result.ResultBankListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class BankListControl extends BaseControl {
	/**
	 * May be null; every delivery path checks it before calling.
	 */
	ResultBankListInterface mInterface = null;
	public BankListControl(ResultBankListInterface i) {
		mInterface = i;
	}

	public void requestBankList(BankBean request) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findBankList");
		String data = GsonHelper.getGson().toJson(request);
		// For a bean serialised as {"page":1}, the sent body is {"data": {"page":1}} before
		// Base64.
		String s = "{\"data\": " + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultBankListBean result = new ResultBankListBean();
			// Encoding problems are reported immediately as BASE64_ENCODE_ERROR, and the return
			// below means nothing is posted.
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getBankList(result);
			}
			return;
		}

		request(params, callBack);
	}

	/**
	 * Shared by every requestBankList call on this instance.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultBankListBean result = new ResultBankListBean();
			// Network failures are logged with the library message, then reported as
			// NET_ERROE_CODE.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getBankList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultBankListBean result = null;
			try {
				String data = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(data,
						ResultBankListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultBankListBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getBankList(result);
			}
		}
	};

	@Override
	public void destory() {
		super.destory();
		// After the listener is set to null, any reply still in flight reaches no one.
		mInterface = null;
		callBack = null;
	}
}
