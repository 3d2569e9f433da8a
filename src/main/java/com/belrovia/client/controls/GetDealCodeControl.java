/*
 * Requests a deal code from the remote service through the getDealCode method and returns the
 * server's answer to a ResultStringInterface listener as a ResultStringBean. requestGetDealCode
 * builds the JSON envelope, with the serialized bean under "data" and authCode spliced in raw,
 * then Base64-encodes it into the "json" query parameter and sends it via the inherited request.
 * The callback maps network failures and any decode-or-parse exception to beans with ConstInt
 * error statuses.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestGetDealCodeBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GetDealCodeControl extends BaseControl {

	ResultStringInterface mInterface = null;
	public GetDealCodeControl(ResultStringInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
			// Logged before the listener is called, so the log entry exists even when mInterface
			// has already been cleared by destory.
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
				resultItem = GsonParser.onGetObjectByGson(result, ResultStringBean.class);
			} catch (Exception e) {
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
	
	public void requestGetDealCode(RequestGetDealCodeBean info,String authCode){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName","dhtc");
		params.addQueryStringParameter("serviceName","cService");
		params.addQueryStringParameter("methodName","getDealCode");
		String data = GsonHelper.getGson().toJson(info);
		// authCode must already be a JSON value. If authCode is "\"a\"", the text is {"data":
		// {...}, "authCode" :"a"}.
		String Json_Data = "{\"data\": "+data+ ", \"authCode\" :" + authCode + "}";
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
			// With no "json" parameter set, returning here is what keeps an incomplete request
			// from being sent.
			return;
		}
		request(params,callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// After destory, replies still in flight are dropped by the mInterface check, and
		// requestGetDealCode would pass a null callBack to request.
		callBack = null;
	}
}
