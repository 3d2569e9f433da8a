/*
 * Fetches the goods type list for a shop and reports it to a ResultUnitsInterface listener as a
 * ResultUnitsBean. requestGoodstypes builds a {"data":{"shopId":...}} payload by string
 * concatenation and Base64-encodes it into the "json" query parameter. It then posts it through
 * the HttpHelper singleton to HttpHelper.getUrl() with the shared callBack. The callback decodes
 * and parses the reply, or makes an error bean, and forwards it while a listener is set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultUnitsInterface;
import com.belrovia.client.result.ResultUnitsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GoodsTypesControl  extends BaseControl{
	
	ResultUnitsInterface mInterface = null;
	
	/**
	 * This callback is shared by every call and looks up mInterface when the reply arrives, so
	 * clearing the listener in destory stops delivery.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultUnitsBean addressResult = new ResultUnitsBean();
			addressResult.status = ConstInt.NET_ERROE_CODE;
			addressResult.errorMsg = "网络错误!";
			// A network failure is reported as a bean with NET_ERROE_CODE rather than as an
			// exception.
			if(mInterface != null)mInterface.getUnits(addressResult);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultUnitsBean addressResult = null;
			
			try {
				String str = Base64.decode(arg0.result);
				// The decoded text is parsed into ResultUnitsBean. Only a Base64 decoding
				// exception falls back to an error bean.
				addressResult = GsonParser.
						onGetObjectByGson(str, ResultUnitsBean.class);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				addressResult = new ResultUnitsBean();
				addressResult.status = ConstInt.BASE64_DECODE_ERROR;
				addressResult.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getUnits(addressResult);
		}
		
	};
	
	public GoodsTypesControl(ResultUnitsInterface listener){
		mInterface = listener;
	}
	
	public void requestGoodstypes(String shopid){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findGoodsTypeList");
		
		String requestString = "{\"data\":";
		// shopid goes inside quotes unescaped. Shop ID 12 yields {"data":{"shopId":"12"}}, and a
		// null ID yields the text "null".
		requestString +="{\"shopId\":\"" + shopid + "\"}}";
		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultUnitsBean addressResult = new ResultUnitsBean();
			addressResult.status = ConstInt.BASE64_ENCODE_ERROR;
			addressResult.errorMsg = "base64编码错误";
			if(mInterface != null)mInterface.getUnits(addressResult);
			// Returning here skips the send, so the listener receives exactly this encode error.
			return;
		}
		
		// sent straight through HttpHelper rather than BaseControl.request
		HttpHelper helper = HttpHelper.getInstance();
		// The request uses POST, with the payload held in the query-string parameters built above.
		helper.send(HttpRequest.HttpMethod.POST, HttpHelper.getUrl(), params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		mInterface = null;
		// The callback is cleared, so this object should not be used for further requests after
		// destory.
		callBack = null;
	}
}
