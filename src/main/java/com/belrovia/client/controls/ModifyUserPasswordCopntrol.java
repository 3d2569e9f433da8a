/*
 * Changes a logged-in user's password. It hashes the old and new passwords with MD5, packs them
 * with the user name and auth code into JSON, Base64-encodes that text and sends it through the
 * inherited request method. callBack turns the Base64 reply into a BaseReturnBean, or builds one
 * with an error status, and passes it to the ResultBaseDataInterface listener. The request bean
 * lives in a field and is reused, so each call overwrites the values of the previous one.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.MD5;
import com.belrovia.client.interfaces.ResultBaseDataInterface;
import com.belrovia.client.request.RequestModifyUserPasswordBean;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 登录成功后修改用户密码的控制类
 */
public class ModifyUserPasswordCopntrol extends BaseControl{
	/**
	 * Created on the first requestModifyPassword call and refilled on every later call.
	 */
	RequestModifyUserPasswordBean request = null;
	/**
	 * May be null; each delivery checks it before calling.
	 */
	ResultBaseDataInterface mInterface = null;
	public ModifyUserPasswordCopntrol(ResultBaseDataInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	/**
	 *  请求失败或者成功的回调
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A network failure is reported as a BaseReturnBean with NET_ERROE_CODE instead of
			// passing the exception on.
			LogUtils.e(arg0.getMessage()+"  "+arg1);
			BaseReturnBean result = new BaseReturnBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface!=null)
				mInterface.getBaseData(result);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			BaseReturnBean result;
			try {
				// The reply is decoded from Base64 before Gson parses it into a BaseReturnBean.
				String resultStr = Base64.decode(arg0.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						BaseReturnBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new BaseReturnBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				if(mInterface!=null)
					mInterface.getBaseData(result);
				// The early return delivers the decode-error result once and skips the shared
				// delivery below.
				return;
			}
			if(mInterface!=null)
				mInterface.getBaseData(result);
		}
		 
	 };
	 /**
	  * 请求修改原始密码
	  * @param userName
	  * @param oldPassword
	  * @param password
	  * @param authCode
	  */
	 public void requestModifyPassword(String userName,String oldPassword,String password,String authCode){
		 RequestParams params = new RequestParams();
		 params.addQueryStringParameter("applicationName", "dhtc");
		 params.addQueryStringParameter("serviceName", "cService");
		 params.addQueryStringParameter("methodName", "updatePwdAfterLogin");
		 if(request==null)
			 request = new RequestModifyUserPasswordBean();
		 // Only MD5 digests of both passwords go into the request; the user name is sent
		 // unchanged.
		 request.oldPassword = MD5.encode(oldPassword);
		 request.username = userName;
		 request.password = MD5.encode(password);
		 String data = GsonHelper.getGson().toJson(request);
		 // For bean JSON {"u":1} and authCode abc, the text becomes {"data":{"u":1},
		 // "authCode":abc}, with the auth code inserted verbatim.
		 String s = "{\"data\":"+data+", \"authCode\":"+authCode+"}";
		 try {
			 params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			BaseReturnBean result = new BaseReturnBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface!=null)
				mInterface.getBaseData(result);
			// Stops before the request is sent, because the json parameter could not be built.
			return;
		}
		 request(params, callBack);
	 }
}
