/*
 * Requests the list of comments for a shop worker and passes the parsed reply to one listener.
 * requestShopWorkerCommentList fixes the application, service and remote method parameters. It
 * serializes the request bean with Gson under a data key, Base64-encodes the text and sends it
 * with the shared callback. The callback decodes and parses the reply. Each outcome, including
 * network, decode and encode failures, ends in getShopWorkerCommentList, and only while destory
 * has not cleared the listener.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopWorkerCommentInterface;
import com.belrovia.client.request.RequestShopWorkerCommentBean;
import com.belrovia.client.result.ResultShopWorkerCommentList;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShopWorkerCommentListControl extends BaseControl {
	/**
	 * Set by the constructor and nulled by destory, so every delivery checks it.
	 */
	ResultShopWorkerCommentInterface mInterface;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			ResultShopWorkerCommentList result = new ResultShopWorkerCommentList();
			// The failure becomes a result with a network-error status, so the listener gets one
			// result type either way.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getShopWorkerCommentList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultShopWorkerCommentList result = null;
			try {
				// Decoding comes first because the service replies in Base64. Only an encoding
				// exception is converted into an error result.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShopWorkerCommentList.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopWorkerCommentList();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getShopWorkerCommentList(result);
			}
		}
	};

	public ShopWorkerCommentListControl(
			ResultShopWorkerCommentInterface resultLoginInterface) {
		mInterface = resultLoginInterface;
	}

	public void requestShopWorkerCommentList(
			RequestShopWorkerCommentBean requestShopWorkerCommentBean) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findDiscussWaiterList");
		String data = GsonHelper.getGson().toJson(
				requestShopWorkerCommentBean);
		// Gson output is inserted as is: {"b":2} becomes {"data":{"b":2}}.
		String s = "{\"data\":" + data + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShopWorkerCommentList result = new ResultShopWorkerCommentList();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getShopWorkerCommentList(result);
			}
			// Returning skips the network call after the listener has been told of the encode
			// failure.
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// After this, replies still in flight find no listener and are dropped.
		callBack = null;
	}
}
