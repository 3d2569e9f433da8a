/*
 * Logs a user in through the remote "login" method and reports a ResultLoginBean to one listener.
 * requestLogin fills the reusable User bean, storing an MD5 digest of the password and clearing
 * the other identity fields. request then turns that bean into a JSON envelope, Base64-encodes it
 * and passes it with loginCallback to the inherited request. An encode error, a network error, a
 * decode error or a parsed reply each reach getLoginResult at most once, and only while the
 * listener is non-null. Because requestBean is one shared instance, each call overwrites the
 * fields set by the previous one.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.MD5;
import com.belrovia.client.bean.User;
import com.belrovia.client.interfaces.ResultLoginDataInterface;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 登录
 */
public class LoginControl extends BaseControl{

	/**
	 * Single request body reused by every login. The constructor creates it and nothing here sets
	 * it back to null.
	 */
	User requestBean = null;
	
	ResultLoginDataInterface registerInterface = null;
	
	public LoginControl(ResultLoginDataInterface r){
		registerInterface = r;
		requestBean = new User();
	}
	
	/**
	 * 用户登录
	 * @param phoneNumber 手机号码
	 * @param password 密码
	 */
	public void requestLogin( String phoneNumber,  String password) {
	
		requestBean.username = phoneNumber;
		// These fields are reset to null on every call, so values from an earlier use of the bean
		// are not carried into this request.
		requestBean.authCode = null;
		requestBean.id = null;
		// Only the MD5 digest of the password is put on the bean.
		requestBean.password = MD5.encode(password);
		requestBean.loginCode = null;
		
		// The method name selects the remote operation. The request body is read from requestBean,
		// which was just filled above.
		request("login",  loginCallback);
	}
	
	RequestCallBack< String> loginCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			
			ResultLoginBean		bean;
			bean = new ResultLoginBean(); 
			bean.status = ConstInt.NET_ERROE_CODE;
			bean.errorMsg = "网络错误!";
			if ( registerInterface != null){
				registerInterface.getLoginResult(bean);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultLoginBean			bean = null;
			try {
				String			string = Base64.decode(responseInfo.result);
				bean  = GsonParser.onGetObjectByGson(string, ResultLoginBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				bean = new ResultLoginBean();
				bean.status = ConstInt.BASE64_DECODE_ERROR;
				bean.errorMsg = "base64解码错误";
				
				if ( registerInterface != null){
					registerInterface.getLoginResult(bean);
				}
				// Returning here stops the listener from being called a second time by the code
				// below.
				return;
			}
			
			if( registerInterface != null ) {
				registerInterface.getLoginResult(bean);
			}
		}
	};
	
	
	
	/**
	 * 请求，
	 * 编码错误：
	 * 		resultBean.status = -102;
	 * 网络错误：
	 * 		resultBean.status = -100;
	 * 解析错误:
	 * 		bean.status = -103;
	 * 
	 * @param methodName   方法名
	 * @param callback  服务返回，
	 */
	private void request(String methodName ,   RequestCallBack<String> callback) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName );
	    // Reads the shared requestBean, so requestLogin must fill it before this call.
	    String requestData =   GsonHelper.getGson().toJson(requestBean);
	    // The serialized user becomes the value of the "data" member, for example {"data":{...user
	    // fields...}}.
	    String json = "{\"data\":"+requestData+"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(json) );
		} catch (UnsupportedEncodingException e1) {
			// base64转码有问题
			e1.printStackTrace();
			ResultLoginBean		resultBean;
			resultBean = new ResultLoginBean();
			resultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultBean.errorMsg = "base64编码错误";
			
			if ( registerInterface != null){
				registerInterface.getLoginResult(resultBean);
			}
			return;
		}
		
		// Only reached when encoding succeeded. The inherited request receives the assembled
		// params and the callback passed in.
		request( params, callback );
	}
}
