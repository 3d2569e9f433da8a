/*
 * Requests a shop's goods list from the remote service and passes the parsed reply, or an error
 * result, to one listener. requestShopGoodsList delegates to a package-level request overload with
 * a fixed remote method name. That overload serializes the request bean, wraps it under a data
 * key, Base64-encodes it and sends it with the shared callback. Success, network failure, decode
 * failure and encode failure all end in getGoodsList, and only if the listener has not been
 * cleared by destory.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopGoodsListInterface;
import com.belrovia.client.request.RequestGoodsListBean;
import com.belrovia.client.result.ResultShopGoodsListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShopGoodsListControl extends BaseControl {
	/**
	 * Nulled by destory, so every delivery below is guarded.
	 */
	ResultShopGoodsListInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Logs both the exception message and the library's message before building the error
			// result.
			LogUtils.e(arg0.getMessage() + "  " + arg1);
			ResultShopGoodsListBean result = new ResultShopGoodsListBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getGoodsList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			ResultShopGoodsListBean result = null;
			try {
				// The reply is Base64 text; it is decoded, then parsed into the result bean. Only
				// UnsupportedEncodingException is caught.
				String resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShopGoodsListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopGoodsListBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getGoodsList(result);
			}
		}
	};

	public ShopGoodsListControl(
			ResultShopGoodsListInterface newResultShopGoodsListInterface) {
		mInterface = newResultShopGoodsListInterface;
	}

	public void requestShopGoodsList(RequestGoodsListBean requestGoodsListBean) {
		request(requestGoodsListBean,"findGoodsList");
	}

	/**
	 * This overload takes a bean and a method name. The final call in its body resolves to the
	 * inherited request(RequestParams, RequestCallBack), not to itself, because its argument types
	 * differ.
	 */
	void request(RequestGoodsListBean newRequestGoodsListBean,String methodName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);
		String data = GsonHelper.getGson().toJson(newRequestGoodsListBean) ;
		// With a bean serialized as {"page":1}, the body becomes {"data":{"page":1}} before
		// encoding.
		String s = "{\"data\":" + data + "}";
		try {
			String json = Base64.encode(s);
			params.addQueryStringParameter("json", json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultShopGoodsListBean result = new ResultShopGoodsListBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getGoodsList(result);
			}
			// Returning prevents sending a request that lacks the json parameter.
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
