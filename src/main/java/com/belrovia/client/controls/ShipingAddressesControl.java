/*
 * Fetches a user's list of shipping addresses from the remote service and hands every outcome to
 * one listener. requestShipingAddresses builds query parameters that name the application, the
 * service and the remote method. It wraps the user id in a JSON body, Base64-encodes it and passes
 * both to the inherited request method. The shared callBack field later decodes and parses the
 * reply. Network failure, encode failure, decode failure and a parsed reply all reach the listener
 * through getShipingAddresses, and only while mInterface is still set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultShipingAddressesInterface;
import com.belrovia.client.result.ResultShipingAddressesBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShipingAddressesControl extends BaseControl {
	/**
	 * Receives every result. It is null after destory, so each delivery point checks it first.
	 */
	ResultShipingAddressesInterface mInterface = null;
	/**
	 * A single callback object is reused for every request this instance sends.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			// A network failure still produces a result bean, so the listener handles success and
			// failure through the same type.
			ResultShipingAddressesBean result = new ResultShipingAddressesBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getShipingAddresses(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultShipingAddressesBean result = null;
			try {
				// The reply body is Base64 text and must be decoded before Gson can parse it. Only
				// UnsupportedEncodingException is caught, so other errors from decoding or parsing
				// leave this method.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShipingAddressesBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShipingAddressesBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getShipingAddresses(result);
			}
		}
	};

	public ShipingAddressesControl(
			ResultShipingAddressesInterface resultShipingAddressesInterface) {
		mInterface = resultShipingAddressesInterface;
	}

	public void requestShipingAddresses(String userId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findReceiveAddressList");
		// For userId "42" this yields {"data":{"linkMan":"42"}}; the id is placed between the
		// quotes exactly as given.
		String s = "{\"data\":" + "{\"linkMan\":\"" + userId + "\"}" + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShipingAddressesBean result = new ResultShipingAddressesBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getShipingAddresses(result);
			}
			// Returning here means a request without the json parameter is never sent.
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		// Clearing the listener makes replies that arrive after this point go nowhere.
		mInterface = null;
		callBack = null;
	}
}
