/*
 * Requests a list of goods and reports it to a ResultGoodsListInterface listener as a
 * ResultGoodsListBean. requestGoodsList delegates to a package-level overload that takes the
 * server method name. That overload serializes the bean with Gson inside a {"data":...} envelope,
 * Base64-encodes it, and sends it with the shared callBack. The callback decodes and parses the
 * reply, or builds a network or decode error bean, and forwards it only while a listener is set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultGoodsListInterface;
import com.belrovia.client.request.RequestGoodsListBean;
import com.belrovia.client.result.ResultGoodsListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GoodsListControl extends BaseControl{
	
	ResultGoodsListInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultGoodsListBean msgResultBean = new ResultGoodsListBean();
			msgResultBean.status = ConstInt.NET_ERROE_CODE;
			msgResultBean.errorMsg = "网络错误!";
			if(mInterface != null)mInterface.getGoodsList(msgResultBean);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultGoodsListBean msgResultBean = null;
			
			try {
				String str = Base64.decode(arg0.result);
				// A Base64 decoding exception is the only case caught; the parsed bean goes to the
				// listener unchecked.
				msgResultBean = GsonParser.onGetObjectByGson(str, ResultGoodsListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msgResultBean = new ResultGoodsListBean();
				msgResultBean.status = ConstInt.BASE64_DECODE_ERROR;
				msgResultBean.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getGoodsList(msgResultBean);
		}
		
	};
	
	public GoodsListControl(ResultGoodsListInterface listener){
		mInterface = listener;
	}
	
	public void requestGoodsList(RequestGoodsListBean request){
		// The method name is fixed here, while the overload below can send the same request shape
		// to any server method.
		request(request, "findGoodsInfoList");
	}
	
	void request(RequestGoodsListBean request, String methodName){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);
		
		String requestString = GsonHelper.getGson().toJson(request);
		// A bean that serializes to {"x":1} is sent as the Base64 form of {"data":{"x":1}}.
		requestString = "{\"data\":" + requestString + "}";
		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultGoodsListBean resultbean = new ResultGoodsListBean();
			resultbean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultbean.errorMsg = "base64编码错误";
			// On encoding failure, the listener is told immediately and the method returns without
			// sending.
			if(mInterface != null)mInterface.getGoodsList(resultbean);
			return;
		}
		
		// This call passes RequestParams and a callback, so overload resolution picks the
		// inherited request, not the (RequestGoodsListBean, String) method above.
		request(params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		mInterface = null;
		// After this the listener and callback references are gone, so replies that still arrive
		// are dropped.
		callBack = null;
	}
}
