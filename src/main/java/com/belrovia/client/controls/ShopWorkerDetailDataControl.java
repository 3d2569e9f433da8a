/*
 * Fetches the detail record for one shop worker and delivers the parsed reply to a single
 * listener. It uses the same request bean type as the comment-list request but a different remote
 * method name. The request method sets fixed application and service parameters, serializes the
 * bean under a data key, Base64-encodes it and sends it with the shared callback. Network, decode
 * and encode failures are all reported as result beans through getShopWorkerDetailData, guarded by
 * a null check on the listener.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopWorkerDetailInterface;
import com.belrovia.client.request.RequestShopWorkerCommentBean;
import com.belrovia.client.result.ResultShopWorkerDetailData;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShopWorkerDetailDataControl extends BaseControl {

	/**
	 * Null after destory; each callback checks it before delivering.
	 */
	ResultShopWorkerDetailInterface mInterface;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			ResultShopWorkerDetailData result = new ResultShopWorkerDetailData();
			// A network failure is reported as a result with a network-error status instead of
			// being thrown.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getShopWorkerDetailData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultShopWorkerDetailData result = null;
			try {
				// The service's reply is Base64 text, so it is decoded before Gson parses it.
				// Other exceptions are not caught here.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShopWorkerDetailData.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopWorkerDetailData();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getShopWorkerDetailData(result);
			}
		}
	};

	public ShopWorkerDetailDataControl(
			ResultShopWorkerDetailInterface resultLoginInterface) {
		mInterface = resultLoginInterface;
	}

	public void requestShopWorkerDetailData(
			RequestShopWorkerCommentBean requestShopWorkerCommentBean) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findWaiterInfoDetail");
		String data = GsonHelper.getGson().toJson(
				requestShopWorkerCommentBean);
		// For a bean serialized as {"c":3}, the body is {"data":{"c":3}} before encoding.
		String s = "{\"data\":" + data + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShopWorkerDetailData result = new ResultShopWorkerDetailData();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getShopWorkerDetailData(result);
			}
			// Returning prevents a request without the json parameter from going out.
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
