/*
 * Asks cService to send a verification code for registration, password recovery by phone, or
 * password recovery by mail. It reports the reply to a ResultStringInterface listener. Each public
 * entry point only chooses the method name and passes its argument to request(String, String).
 * That method builds the body, Base64-encodes it into the "json" parameter and posts it through
 * the inherited request with the shared callBack. Every outcome produces exactly one
 * getResultStringData call when a listener is set.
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

public class CheckMsgAuthCodeControl extends BaseControl {
	/**
	 * Nullable listener; each delivery checks it.
	 */
	ResultStringInterface mInterface = null;

	public CheckMsgAuthCodeControl(ResultStringInterface i) {
		mInterface = i;
	}
	
	public void requestRegisterCheckAuthCodeByPhone(String phoneNumber) {
		request(phoneNumber, "getLoginCodeForReg");
	}

	public void requestForgetPasswordCheckAuthCodeByPhone(String phoneNumber) {
		request(phoneNumber, "getLoginCodeForFindPwd");
	}
	
	/**
	 * The mail address goes through the same body builder as the phone number.
	 */
	public void requestForgetPasswordCheckAuthCodeByMail(String mail) {
		request(mail, "getLoginCodeForFindPwdByEmail");
	}

	/**
	 * Package-private String overload; the final call inside it resolves to
	 * BaseControl.request(RequestParams, RequestCallBack) because of its parameter types.
	 */
	void request(String phone, String methodName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);
		// The value is inserted without quotes, so phone 12345 becomes
		// {"data":{"username":12345}}.
		String s = "{\"data\":{\"username\":" + phone + "}}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultStringBean result = new ResultStringBean();
			// An encoding failure reaches the listener immediately, and nothing is posted.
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
	 * Shared by all three entry points, so replies to different method names arrive through the
	 * same path.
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
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// The decode-error result is built and delivered inside the catch, and the return
				// below prevents a second delivery with the null result.
				ResultStringBean result1 = new ResultStringBean();
				result1.status = ConstInt.BASE64_DECODE_ERROR;
				result1.errorMsg = "base64解码错误";
				if (mInterface != null) {
					mInterface.getResultStringData(result1);
				}
				return;
			}
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}
	};

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// With the listener cleared, late replies are discarded.
		callBack = null;
	}
}
