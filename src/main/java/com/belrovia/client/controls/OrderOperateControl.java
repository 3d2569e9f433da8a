/*
 * Updates an order's status on the server and reports the outcome to a ResultStringInterface
 * listener. requestOrderOperate serialises the operation bean with Gson, wraps it with the auth
 * code, Base64-encodes the text and sends it through the inherited request method with callBack.
 * callBack decodes the Base64 reply into a ResultStringBean, or builds one with an error status,
 * before reporting it. destory clears the listener and callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestOrderOperateBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 订单操作的控制类
 */
public class OrderOperateControl extends BaseControl{

	/**
	 * May be null; every delivery path checks it first.
	 */
	ResultStringInterface mInterface = null;

	public OrderOperateControl(ResultStringInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	/**
	 *  请求失败或者成功的回调
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A transport failure is logged and delivered as a ResultStringBean with
			// NET_ERROE_CODE.
			LogUtils.e(arg0.getMessage()+"  "+arg1);
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface!=null)
				mInterface.getResultStringData(result);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultStringBean result;
			try {
				// Base64 decoding precedes Gson parsing because the reply body is encoded.
				String resultStr = Base64.decode(arg0.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultStringBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface!=null)
				mInterface.getResultStringData(result);
		}
		 
	 };
	 /**
	  * 请求更新订单状态
	  * @param request
	  * @param authCode
	  */
	 public void requestOrderOperate(RequestOrderOperateBean request,String authCode){
		 RequestParams params = new RequestParams();
		 params.addQueryStringParameter("applicationName", "dhtc");
		 params.addQueryStringParameter("serviceName", "cService");
		 params.addQueryStringParameter("methodName", "updateOrderStatus");

		 String data = GsonHelper.getGson().toJson(request);
		 // The auth code is inserted without quotes: bean JSON {"s":1} and authCode abc give
		 // {"data": {"s":1}, "authCode" :abc}.
		 String s = "{\"data\": "+data+", \"authCode\" :"+authCode+"}";
		 try {
			 params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface!=null)
				mInterface.getResultStringData(result);
			// Returning prevents a request without its json parameter from being sent.
			return;
		}
		 
		 request(params, callBack);
	 }
	@Override
	public void destory() {
		// Base cleanup runs first; the fields are then nulled so late callbacks deliver nothing.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
