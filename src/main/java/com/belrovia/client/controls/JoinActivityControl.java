/*
 * Sends one join-activity request to a remote service and reports the outcome to one listener as a
 * ResultStringBean. requestJoinActivity serializes the caller's bean with Gson and wraps it with
 * the auth code in a JSON envelope. It then Base64-encodes the envelope into the "json" query
 * parameter and hands the params to the inherited request together with the shared callBack.
 * Encode failure, network failure and a decoded reply each end in one getJoinActivityDate call,
 * made only while the listener is set. After destory both the listener and the callback are null,
 * so the control is finished.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultJoinActivityInterface;
import com.belrovia.client.request.RequestJoinActivityBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class JoinActivityControl extends BaseControl{
	
	/**
	 * Receives every result. Each delivery checks it for null, so replies that arrive after
	 * destory are dropped without error.
	 */
	ResultJoinActivityInterface		mInterface = null;
	
	public JoinActivityControl( ResultJoinActivityInterface inter ) {
		this.mInterface = inter;
	} 
	
	/*请求参加活动 参数：RequestJoinActivityBean
	 * 返回：
	 * 调用错误
	 * int	-100：网络错误
	 * 		-102：base64编码错误
	 * 		-103：base64解码错误
	 * */
	public void requestJoinActivity( RequestJoinActivityBean bean, String authCode ) {
		RequestParams			params;
		
		params	=	new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "addJoinCActivityLink" );
	    String requestData =   GsonHelper.getGson().toJson(bean);
	    // authCode is inserted without added quotes, so the text placed after "authCode": is
	    // exactly what the caller passes.
	    String json = "{\"data\":"+requestData+", \"authCode\":"+authCode+"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(json) );
		} catch (UnsupportedEncodingException e1) {
			// base64转码有问题
			e1.printStackTrace();
			ResultStringBean		resultBean;
			resultBean = new ResultStringBean();
			resultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultBean.errorMsg = "base64编码错误";
			
			if ( mInterface != null){
				mInterface.getJoinActivityDate(resultBean);
			}
			// Returning here means no request is sent once the encode error has been reported.
			return;
		}
		
		request( params, callBack );
	}

	RequestCallBack< String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			
			ResultStringBean		resultBean;
			resultBean = new ResultStringBean(); 
			resultBean.status = ConstInt.NET_ERROE_CODE;
			resultBean.errorMsg = "网络错误!";
			
			if ( mInterface != null){
				mInterface.getJoinActivityDate( resultBean );
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultStringBean		resultBean = null;
			try {
				// Only a Base64 decode problem reaches the catch below. Whatever GsonParser
				// returns for the decoded text is delivered as is.
				String			string = Base64.decode(responseInfo.result);
				resultBean  = GsonParser.onGetObjectByGson(string, ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				resultBean = new ResultStringBean(); 
				resultBean.status = ConstInt.BASE64_DECODE_ERROR;
				resultBean.errorMsg = "base64解码错误";
				
			}
			
			// Reached after both a parsed reply and a decode error, because the catch builds its
			// own bean instead of returning.
			if ( mInterface != null){
				mInterface.getJoinActivityDate( resultBean );
			}
		}
	};
	
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// With the callback gone, this instance should not issue further requests.
		callBack = null;
	}
	
	
}
