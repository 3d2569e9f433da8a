/*
 * Registers an account by e-mail through the "registerByMail" method and reports a BaseReturnBean
 * to one listener. requestRegisterByMail loads the mail address and an MD5 digest of the password
 * into the reusable User bean. request serializes that bean into a JSON envelope, Base64-encodes
 * it into the "json" query parameter and sends it with registerCallback through the inherited
 * request. Every outcome ends in at most one getMailRegister call, and the call is skipped when
 * the listener is null. destory releases only the request bean; the listener and the callback stay
 * in place.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.MD5;
import com.belrovia.client.bean.User;
import com.belrovia.client.interfaces.ResultMailRegisterInterface;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class MailRegisterControl extends BaseControl{

	ResultMailRegisterInterface				mInterface = null;
	/**
	 * Shared request body. destory sets it to null, so requestRegisterByMail must not be called
	 * after destory or its first assignment throws NullPointerException.
	 */
	User			requestBean = null;
	public MailRegisterControl(ResultMailRegisterInterface inter){
		mInterface = inter;
		requestBean = new User();
	} 
	
	/**
	 * 网络请求，根据邮箱注册，
	 * 编码错误：
	 * 		resultBean.status = -102;
	 * 网络错误：
	 * 		resultBean.status = -100;
	 * 解析错误:
	 * 		bean.status = -103;
	 * 
	 * @param mail 邮箱
	 * @param password 密码
	 */
	public void requestRegisterByMail( String mail,  String password) {
		// The mail address is sent in the username field of the shared User.
		requestBean.username = mail;
		// Reset on each call so values left from earlier use of the bean are not sent.
		requestBean.authCode = null;
		requestBean.id = null;
		requestBean.password = MD5.encode(password);
		requestBean.loginCode = null;
		
		request("registerByMail", registerCallback );
	}
	
	/**
	 * 请求，
	 * @param methodName   方法名
	 * @param callback  服务返回，
	 */
	void request( String methodName, RequestCallBack<String> callback   ){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName );
	    String requestData =   GsonHelper.getGson().toJson(requestBean);
	    // The bean's JSON becomes the "data" member of the envelope before Base64 encoding.
	    String json = "{\"data\":"+requestData+"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(json) );
		} catch (UnsupportedEncodingException e1) {
			// base64转码有问题
			e1.printStackTrace();
			BaseReturnBean		resultBean;
			resultBean = new BaseReturnBean();
			resultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultBean.errorMsg = "base64编码错误";
			
			if ( mInterface != null){
				mInterface.getMailRegister(resultBean);
			}
			return;
		}
		
		request(params, callback  );
	}
	
	RequestCallBack< String> registerCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			
			BaseReturnBean		bean;
			bean = new BaseReturnBean(); 
			bean.status = ConstInt.NET_ERROE_CODE;
			bean.errorMsg = "网络错误!";
			
			if ( mInterface != null){
				mInterface.getMailRegister(bean);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseReturnBean			bean = null;
			try {
				String			string = Base64.decode(responseInfo.result);
				bean  = GsonParser.onGetObjectByGson(string, BaseReturnBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				bean = new ResultLoginBean();
				bean.status = ConstInt.BASE64_DECODE_ERROR;
				bean.errorMsg = "base64解码错误";
				
				if ( mInterface != null){
					mInterface.getMailRegister(bean);
				}
				// Returning here keeps the listener from receiving the result twice.
				return;
			}
			
			if( mInterface != null )
			{
				mInterface.getMailRegister(bean);
			}
		}
		
	};
	
	@Override
	public void destory() {
		super.destory();
		// Only the request bean is released. The listener is still set, so a reply that arrives
		// after this point is still delivered to it.
		requestBean = null;
	}
	
	
}
