/*
 * Fetches either a special promotion detail or a market special goods detail from a
 * RequestDetailBean. Both public methods go through the three-argument request, which serializes
 * the bean, wraps it as {"data":...}, Base64-encodes it into the json query parameter and then
 * calls the inherited request(params, callBack). Both lookups share one callback, result type and
 * listener method, so a listener cannot tell from the delivery which lookup produced a result.
 * Network, encoding and decoding failures all arrive as ResultSpecailPromotionBean values with an
 * error status.
 */
package com.belrovia.client.controls;

import com.google.gson.Gson;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultSpecialPromotionInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultSpecailPromotionBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName:com.belrovia.client.controls.SpecialPromotionDetailControl.java
 */
public class SpecialPromotionDetailControl extends BaseControl {

	/**
	 * Listener for both lookups; while it is null, results are built and then discarded.
	 */
	ResultSpecialPromotionInterface mInterface = null;
	
	public SpecialPromotionDetailControl(ResultSpecialPromotionInterface _interface) {
		mInterface = _interface;
	}
	
	/**
	 * Differs from requestSpecialGoodsDetail only in the method name sent; the service name is the
	 * same.
	 */
	public void requestSpecialPromotionDetail(RequestDetailBean request) {
		request(request, "cService", "findPreferentialDetail");
	}
	
	public void requestSpecialGoodsDetail(RequestDetailBean request) {
		request(request, "cService", "findMarketSpecialGoodsDetail");
	}
	
	/**
	 * Overloads the base request; the final call in this method goes to the two-argument version
	 * inherited from BaseControl. A bean serialized as {"id":"9"} is sent as the Base64 of
	 * {"data":{"id":"9"}}.
	 */
	void request(RequestDetailBean request,  String serviceName, String methodName) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", serviceName);
		params.addQueryStringParameter("methodName", methodName);
		
		final Gson mGson = GsonHelper.getGson();
		String data = mGson.toJson(request);
		
		String s = "{\"data\":" + data + "}"; 
		try {
			// If encoding throws, the listener receives BASE64_ENCODE_ERROR and nothing is sent.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultSpecailPromotionBean result = new ResultSpecailPromotionBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null){
				mInterface.getSpecialPromotion(result);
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
	
	/**
	 * A single instance, created with the object, serves both detail requests.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException exception, String errorInfo) {
			LogUtils.e(exception.getMessage() + "  " + errorInfo);
			ResultSpecailPromotionBean result = new ResultSpecailPromotionBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null){
				mInterface.getSpecialPromotion(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultSpecailPromotionBean result;
			try {
				// Decodes the Base64 reply before Gson maps it to the result bean; a decode
				// failure falls through to an error result.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultSpecailPromotionBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSpecailPromotionBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			// Checked at delivery time because destory may have cleared the listener while the
			// request was pending.
			if(mInterface != null){
				mInterface.getSpecialPromotion(result);
			}
		}
	};
}
