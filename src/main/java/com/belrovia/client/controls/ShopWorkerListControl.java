/*
 * Requests the list of workers for a shop and hands the parsed reply to one listener through
 * getShopWorkerCommentData. requestShopWorkerList uses the same request bean type as the comment
 * and detail requests, with its own remote method name. It serializes the bean under a data key,
 * Base64-encodes it and sends it with the shared callback. Success, network failure, decode
 * failure and encode failure each produce one delivery, but only while the listener set by the
 * constructor has not been cleared by destory.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopWorkerCommentListInterface;
import com.belrovia.client.request.RequestShopWorkerCommentBean;
import com.belrovia.client.result.ResultShopWorkerListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShopWorkerListControl extends BaseControl {
	/**
	 * Cleared by destory, so every call through it is guarded.
	 */
	ResultShopWorkerCommentListInterface mInterface;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			// A network failure becomes a result with a network-error status, matching the type
			// used on success.
			ResultShopWorkerListBean result = new ResultShopWorkerListBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getShopWorkerCommentData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultShopWorkerListBean result = null;
			try {
				// Decoding precedes parsing because the body is Base64. Only
				// UnsupportedEncodingException is caught.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShopWorkerListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopWorkerListBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getShopWorkerCommentData(result);
			}
		}
	};

	public ShopWorkerListControl(
			ResultShopWorkerCommentListInterface resultLoginInterface) {
		mInterface = resultLoginInterface;
	}

	public void requestShopWorkerList(
			RequestShopWorkerCommentBean requestShopWorkerCommentBean) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findWaiterInfoList");
		String data = GsonHelper.getGson().toJson(
				requestShopWorkerCommentBean);
		// The Gson text is nested as is: {"d":4} becomes {"data":{"d":4}}.
		String s = "{\"data\":" + data + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShopWorkerListBean result = new ResultShopWorkerListBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getShopWorkerCommentData(result);
			}
			// Stops after the encode failure, so no request is sent without its json parameter.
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
