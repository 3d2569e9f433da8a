/*
 * Loads either basic or expanded shop details from the same remote service and delivers both kinds
 * to one listener. The two public methods serialize a RequestDetailBean with Gson in the same way.
 * They differ only in the remote method name they pass to requestShopDetail. That method wraps the
 * JSON under a data key, Base64-encodes it and sends it with the shared callback. Both requests
 * end in getShopDetail, and nothing in this class records which request a given reply answers.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopDetailInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultShopDetailBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShopDetailControl extends BaseControl {
	/**
	 * Cleared by destory, which is why each callback path checks for null before delivering.
	 */
	ResultShopDetailInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			ResultShopDetailBean result = new ResultShopDetailBean();
			// Failures are reported as a result bean with a network-error status rather than as an
			// exception.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getShopDetail(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultShopDetailBean result = null;
			try {
				// Decoding must come before parsing because the service returns Base64 text. Only
				// an encoding error is turned into a result here.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShopDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getShopDetail(result);
			}
		}
	};

	public ShopDetailControl(ResultShopDetailInterface resultShopDetailInterface) {
		mInterface = resultShopDetailInterface;
	}

	public void requestShopBasicInfo(RequestDetailBean detail) {
		// The Gson output becomes the value of the data key built in requestShopDetail.
		String data = GsonHelper.getGson().toJson(detail) ;
		requestShopDetail(data, "findShopBaseDetail");
	}
	
	public void requestShopExpandInfo(RequestDetailBean detail) {
		String data = GsonHelper.getGson().toJson(detail) ;
		// Same request bean and flow as requestShopBasicInfo; only the remote method name differs.
		requestShopDetail(data, "findShopOhterDetail2");
	}

	protected void requestShopDetail( String data,String methodName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);
		// data is inserted without change, so it must already be JSON: {"a":1} becomes
		// {"data":{"a":1}}.
		String s = "{\"data\":" + data + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShopDetailBean result = new ResultShopDetailBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getShopDetail(result);
			}
			// Skips sending after an encode failure. The listener has already been given the error
			// result.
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
