/*
 * Resets a user's password through "updatePwd" and reports a BaseReturnBean to one listener.
 * requestModifyPassword writes the user name, the SMS code and an MD5 digest of the new password
 * into the reusable User bean. It serializes the bean with Gson into the "data" member of a JSON
 * envelope, Base64-encodes it into the "json" query parameter and sends it with callBack through
 * the inherited request. An encode error, a network error, a decode error or a parsed reply each
 * reach getBaseData at most once, and only while the listener is set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.MD5;
import com.belrovia.client.bean.User;
import com.belrovia.client.interfaces.ResultBaseDataInterface;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 重置密码
 */ 
public class ModifyPasswordControl extends BaseControl{

	/**
	 * Reused for every call. Only loginCode, username and password are written here; the other
	 * fields keep the values User was created with.
	 */
	User		requestBean = null;
	ResultBaseDataInterface		mInterface = null;
	
	public ModifyPasswordControl( ResultBaseDataInterface inter ) {
		mInterface = inter;
		requestBean = new User();
	}
	
	/**
	 * 请求，用户重置密码
	 * 编码错误：
	 * 		resultBean.status = -102;
	 * 网络错误：
	 * 		resultBean.status = -100;
	 * 解析错误:
	 * 		bean.status = -103;
	 * 
	 * @param name  用户名
	 * @param password  重置的密码
	 * @param smsCode 手机验证码
	 */
	public void requestModifyPassword( String name , String  password,  String smsCode  ) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "updatePwd" );
		
		// The SMS verification code travels in the loginCode field of the request body.
		requestBean.loginCode = smsCode;
		requestBean.username =  name;
		// Only the MD5 digest of the new password is placed in the request.
		requestBean.password =  MD5.encode(password);
		
		// Serializing after the three assignments makes the envelope carry this call's values.
		String requestData =   GsonHelper.getGson().toJson(requestBean);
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
				mInterface.getBaseData(resultBean);
			}
			// Returning here means no request is sent after an encode error.
			return;
		}
		
		// Only reached after encoding succeeded. The reply arrives through callBack.
		request( params, callBack );
	}
	
	
	RequestCallBack< String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			
			BaseReturnBean		bean;
			bean = new BaseReturnBean(); 
			bean.status = ConstInt.NET_ERROE_CODE;
			bean.errorMsg = "网络错误!";
			
			if ( mInterface != null){
				mInterface.getBaseData(bean);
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
				
				bean = new BaseReturnBean();
				bean.status = ConstInt.BASE64_DECODE_ERROR;
				bean.errorMsg = "base64解码错误";
				
				if ( mInterface != null){
					mInterface.getBaseData(bean);
				}
				// Returning here keeps the listener from being called a second time by the code
				// below.
				return;
			}
			
			if( mInterface != null )
			{
				mInterface.getBaseData(bean);
			}
		}
		
	};
	
}
