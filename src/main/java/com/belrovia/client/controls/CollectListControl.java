/*
 * Fetches the collection list with the findCollectionList_V_1_8 method and delivers it to a
 * ResultCollectListInterface listener. requestCollectList serialises the request bean with Gson
 * under "data" and appends the authCode. It Base64-encodes the body into the "json" parameter and
 * posts it through the inherited request with the shared callBack. An encoding failure, a network
 * failure and a decoded reply each end in getCollectList when a listener is set, and destory
 * clears the listener so later replies are dropped.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultCollectListInterface;
import com.belrovia.client.request.RequestCollectListBean;
import com.belrovia.client.result.ResultCollectListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class CollectListControl extends BaseControl {
	/**
	 * May be null; every delivery path tests it.
	 */
	ResultCollectListInterface mInterface = null;
	public CollectListControl(ResultCollectListInterface i) {
		mInterface = i;
	}

	public void requestCollectList(RequestCollectListBean request, String authCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findCollectionList_V_1_8");
		String data = GsonHelper.getGson().toJson(request);
		// authCode is concatenated as raw text without quotes; a bean {"p":1} with authCode
		// "123456" gives {"data":{"p":1}, "authCode":123456}.
		String s = "{\"data\":" + data + ", \"authCode\":" + authCode + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultCollectListBean result = new ResultCollectListBean();
			// Encoding failure is reported synchronously as BASE64_ENCODE_ERROR, and the return
			// below means no request is posted.
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getCollectList(result);
			}
			return;
		}

		request(params, callBack);
	}

	/**
	 * One callback instance handles replies for every request on this control.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultCollectListBean result = new ResultCollectListBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getCollectList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultCollectListBean result = null;
			try {
				String data = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(data,
						ResultCollectListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultCollectListBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getCollectList(result);
			}
		}
	};

	@Override
	public void destory() {
		super.destory();
		// After this, any reply still pending reaches no listener.
		mInterface = null;
		callBack = null;
	}
}
