/*
 * Requests nearby shops running promotions and passes the outcome to a
 * ResultSpecailOffersInterface listener. requestSpecialOffers serialises the request bean, wraps
 * it as {"data":…}, Base64-encodes it and sends it, with fixed service and method names, through
 * the inherited request method. callBack decodes the Base64 reply into a
 * ResultNearSpecialOffersBean, or creates one with an error status on failure. destory frees the
 * listener and callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultSpecailOffersInterface;
import com.belrovia.client.request.RequestSpecialSaleShopList;
import com.belrovia.client.result.ResultNearSpecialOffersBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class NearSpecialOffersControl extends BaseControl{
	/**
	 * Null until the constructor runs and again after destory; deliveries skip it when null.
	 */
	ResultSpecailOffersInterface mInterface = null;


	public NearSpecialOffersControl(
			ResultSpecailOffersInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	/**
	 *  请求失败或者成功的回调
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Network failures reach the listener as a ResultNearSpecialOffersBean with
			// NET_ERROE_CODE and a fixed message.
			LogUtils.e(arg0.getMessage()+"  "+arg1);
			ResultNearSpecialOffersBean result = new ResultNearSpecialOffersBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface!=null)
				mInterface.getSpecailOffers(result);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultNearSpecialOffersBean result;
			try {
				// The body is Base64 text; it is decoded before Gson parsing.
				String resultStr = Base64.decode(arg0.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultNearSpecialOffersBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultNearSpecialOffersBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface!=null)
				mInterface.getSpecailOffers(result);
		}
		 
	 };
	 /**
	  * 请求附近促销店铺列表
	  * @param request 请求参数
	  */
	 public void requestSpecialOffers(RequestSpecialSaleShopList request){
		 RequestParams params = new RequestParams();
		 params.addQueryStringParameter("applicationName", "dhtc");
		 params.addQueryStringParameter("serviceName", "cService");
		 params.addQueryStringParameter("methodName", "findNearShopListOfPromotion");
		
		 String data = GsonHelper.getGson().toJson(request);
		 // Only the request bean is wrapped, with no auth code. Bean JSON {"d":5} becomes
		 // {"data":{"d":5}}.
		 String s = "{\"data\":"+data+"}";
		 try {
			 params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultNearSpecialOffersBean result = new ResultNearSpecialOffersBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface!=null)
				mInterface.getSpecailOffers(result);
			// The request is not sent when encoding fails; the listener has the encode-error
			// result.
			return;
		}
		 
		 request(params, callBack);
	 }
	/**
	 * 释放内存
	 */
	@Override
	public void destory() {
		super.destory();
		// Clears the listener so callbacks that arrive after destory report nothing.
		mInterface = null;
		callBack = null;
	}
}
