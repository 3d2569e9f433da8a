/*
 * Fetches one order's details and passes them to a ResultOrderInterface listener.
 * requestOrderDetail builds the JSON text by hand from the order id and auth code, Base64-encodes
 * it and sends it through the inherited request method. callBack decodes the Base64 reply into a
 * ResultOrderBean, or builds one with an error status. The request method is protected, so it is
 * reached through this class or its subclasses.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultOrderInterface;
import com.belrovia.client.result.ResultOrderBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 订单展示控制类
 */
public class OrderDetailControl extends BaseControl{

	/**
	 * Nullable; each delivery checks it before calling getOrder.
	 */
	ResultOrderInterface mInterface = null;

	public OrderDetailControl(ResultOrderInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	/**
	 *  请求失败或者成功的回调
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// The error is logged and replaced by a ResultOrderBean carrying NET_ERROE_CODE.
			LogUtils.e(arg0.getMessage()+"  "+arg1);
			ResultOrderBean result = new ResultOrderBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface!=null)
				mInterface.getOrder(result);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultOrderBean result;
			try {
				// The reply is decoded from Base64, then parsed by Gson into ResultOrderBean.
				String resultStr = Base64.decode(arg0.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultOrderBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultOrderBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface!=null)
				mInterface.getOrder(result);
		}
		 
	 };
	 /**
	  * 请求订单详情
	  * @param id 订单id
	  * @param authCode 认证码
	  */
	 protected void requestOrderDetail(String id,String authCode){
		 RequestParams params = new RequestParams();
		 params.addQueryStringParameter("applicationName", "dhtc");
		 params.addQueryStringParameter("serviceName", "cService");
		 params.addQueryStringParameter("methodName", "findOrderDetail");
		 
		 // Both values are quoted here. For id 42 and authCode abc the text is {"data":{id:"42"},
		 // "authCode":"abc"}, with the id key left unquoted.
		 String s = "{\"data\":{id:\""+id+"\"}, \"authCode\":\""+authCode+"\"}";
		 try {
			 params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultOrderBean result = new ResultOrderBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface!=null)
				mInterface.getOrder(result);
			// Ends without sending, since the json parameter is missing.
			return;
		}
		 
		 request(params, callBack);
	 }
	@Override
	public void destory() {
		// Runs the base cleanup, then releases the listener and callback.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
