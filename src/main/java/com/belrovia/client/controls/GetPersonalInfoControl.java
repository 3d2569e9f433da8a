/*
 * Loads a user's base profile through the getUserBaseInfo method and reports it as a
 * ResultLoginBean to the getLoginResult method of a ResultLoginDataInterface listener.
 * requestGetPersonalInfo builds the JSON envelope by hand, Base64-encodes it into the "json" query
 * parameter and sends it through the inherited request with loginCallback. That callback decodes
 * and parses the reply, substituting an error bean when the network call or decoding fails.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultLoginDataInterface;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * This class overrides destory to clear registerInterface, so responses arriving afterwards no
 * longer reach the listener.
 */
public class GetPersonalInfoControl extends BaseControl {

	ResultLoginDataInterface registerInterface = null;
	public GetPersonalInfoControl(ResultLoginDataInterface registerInterface) {
		this.registerInterface = registerInterface;
	}

	@Override
	public void destory() {
		super.destory();
		registerInterface = null;
	}

	/**
	 * Unlike the listener, this callback is not nulled by destory, so later requests still have a
	 * callback to pass to request.
	 */
	RequestCallBack<String> loginCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
			LogUtils.e(e.getMessage() + "  " + msg);
			ResultLoginBean resultItem = new ResultLoginBean();
			resultItem.status = ConstInt.NET_ERROE_CODE;
			resultItem.errorMsg = "网络错误!";
			if (registerInterface != null) {
				registerInterface.getLoginResult(resultItem);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			ResultLoginBean resultItem = null;
			try {
				// Only UnsupportedEncodingException is caught, so any other exception from
				// decoding or parsing skips both listener calls below.
				String result = Base64.decode(info.result);
				resultItem = GsonParser.onGetObjectByGson(result,ResultLoginBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultItem = new ResultLoginBean();
				resultItem.status = ConstInt.BASE64_DECODE_ERROR;
				resultItem.errorMsg = "base64解码错误";
				// Returning inside the catch stops the error bean from being delivered twice. When
				// the listener is null, control falls through to a second null check that also
				// does nothing.
				if (registerInterface != null) {
					registerInterface.getLoginResult(resultItem);
					return;
				}
			}

			if (registerInterface != null) {
				registerInterface.getLoginResult(resultItem);
			}
		}
	};

	public void requestGetPersonalInfo(String userId,String authCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName","dhtc");
		params.addQueryStringParameter("serviceName","cService");
		params.addQueryStringParameter("methodName","getUserBaseInfo");
		// userId goes in unquoted and authCode goes in raw, so both must already be JSON values.
		// For example, userId 42 and authCode "\"k\"" give {"data": { "id":42}, "authCode" :"k"}.
		String Json_Data = "{\"data\": { \"id\":"+userId+ "}, \"authCode\" :" + authCode + "}";
		try {
			String encodeValue = Base64.encode(Json_Data);
			params.addQueryStringParameter("json", encodeValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultLoginBean resultItem = new ResultLoginBean();
			resultItem.status = ConstInt.BASE64_ENCODE_ERROR;
			resultItem.errorMsg = "base64编码错误";
			if(registerInterface != null){
				registerInterface.getLoginResult(resultItem);	
			}
			// Returning after the listener call keeps an unencoded request from being sent.
			return;
		}
		request(params,loginCallback);
	}
}
