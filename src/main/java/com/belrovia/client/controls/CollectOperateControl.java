/*
 * Sends add-collection, delete-collection and delete-by-type calls to a remote service, and gives
 * each outcome to a ResultStringInterface listener. The three public methods differ only in the
 * method name they pass to request. request wraps the bean and auth code in a JSON envelope,
 * Base64-encodes it into the "json" query parameter and sends it through the inherited request
 * with the shared callBack. That callback turns the Base64 reply into a ResultStringBean, or
 * builds one carrying a ConstInt error status, and hands it to the listener.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class CollectOperateControl extends BaseControl {

	ResultStringInterface mInterface = null;
	public CollectOperateControl(ResultStringInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	/**
	 * One callback serves all three operations, so the same listener method receives every result,
	 * and the callback itself records nothing about which operation was sent.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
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
				// Only UnsupportedEncodingException is caught here, so any other exception thrown
				// while decoding or parsing leaves onSuccess without notifying the listener.
				String result = Base64.decode(info.result);
				resultItem = GsonParser.onGetObjectByGson(result,ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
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
	
	
	public void requestAddCollect(RequestCollectBean info,String authCode){
		request(info,authCode,"addCollection");
	}
	
	public void requestDeleteCollect(RequestCollectBean info,String authCode){
		request(info,authCode,"deleteCollection");
	}
	
	public void requestDeleteAllSameCollect(RequestCollectBean info,String authCode){
		request(info,authCode,"deleteCollectionByType");
	}
	
	/**
	 * authCode is spliced in verbatim as a JSON value, so it must already be valid JSON. For
	 * example, authCode "\"k1\"" with a bean serializing to {"id":3} gives {"data": {"id":3},
	 * "authCode" :"k1"}, and a null authCode becomes the literal null.
	 */
	void request(RequestCollectBean info,String authCode,String method){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName","dhtc");
		params.addQueryStringParameter("serviceName","cService");
		params.addQueryStringParameter("methodName",method);
		String data = GsonHelper.getGson().toJson(info);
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
			// Returning here means no network call is made, because the listener has already
			// received the encode-error result synchronously.
			return;
		}
		request(params,callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// Once this is cleared, a later request would hand a null callBack to the inherited
		// request, while replies already in flight are dropped by the mInterface null check.
		callBack = null;
	}
	
}
