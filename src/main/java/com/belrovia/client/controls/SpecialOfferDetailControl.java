/*
 * Requests the detail of one special offer by shop id and offer id and reports a
 * ResultSpecialOfferBean to a ResultSpecialOfferInterface listener. Unlike the bean-based
 * controls, requestSpecialOfferDetail builds its JSON text by hand. It Base64-encodes that text
 * into the json query parameter and sends it with callBack, which decodes and parses the reply or
 * reports a network error. Encoding failures are reported without sending anything, and destory
 * clears the listener and callback after the base cleanup.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultSpecialOfferInterface;
import com.belrovia.client.result.ResultSpecialOfferBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName:com.belrovia.client.controls.SpecialOfferDetailControl.java
 */
public class SpecialOfferDetailControl extends BaseControl {

	/**
	 * Result listener; while it is null, every result is dropped.
	 */
	ResultSpecialOfferInterface mInterface = null;
	
	public SpecialOfferDetailControl(ResultSpecialOfferInterface _interface) {
		mInterface = _interface;
	}
	
	public void requestSpecialOfferDetail(String shopId, String id) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findSpecialOfferDetail");
		
		// Values are concatenated without escaping: shopId "s1" and id "7" give
		// {"data":{shopId:"s1", "id":"7"}}, and a null argument becomes the text "null" inside the
		// quotes.
		String s = "{\"data\":{shopId:\"" + shopId + "\", \"id\":\"" + id +"\"}}"; 
		try {
			// An encoding failure gives the listener a BASE64_ENCODE_ERROR result and ends the
			// call before request.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultSpecialOfferBean result = new ResultSpecialOfferBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null){
				mInterface.getSpecialOffer(result);
			}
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
	
	RequestCallBack<String> callBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException exception, String errorInfo) {
			LogUtils.e(exception.getMessage() + "  " + errorInfo);
			ResultSpecialOfferBean result = new ResultSpecialOfferBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null){
				mInterface.getSpecialOffer(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultSpecialOfferBean result;
			try {
				// The reply is Base64-decoded before Gson parses it; a decode failure becomes a
				// BASE64_DECODE_ERROR result.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultSpecialOfferBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSpecialOfferBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			// Rechecked because destory may have run before the reply arrived.
			if(mInterface != null){
				mInterface.getSpecialOffer(result);
			}
		}
	};
}
