/*
 * Registers a user by phone number and reports the server's reply as a ResultLoginBean to a
 * ResultLoginDataInterface listener. Each instance keeps one User bean. requestRegisterByPhone
 * fills it, then request serializes whatever the bean holds at that moment, wraps it as
 * {"data":...}, Base64-encodes it into the "json" query parameter and sends it with
 * registerCallback. The callback decodes and parses the reply and substitutes error-coded results
 * for network or decoding failures. Each path calls the listener at most once.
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

public class RegisterControl extends BaseControl
{
	/**
	 * Reused for every registration. Fields that requestRegisterByPhone does not assign keep
	 * whatever values they already had.
	 */
	User requestBean = null;
	
	ResultLoginDataInterface registerInterface = null;
	
	RequestCallBack<String> registerCallback = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);
			
			ResultLoginBean result = new ResultLoginBean();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (registerInterface != null)
			{
				registerInterface.getLoginResult(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			ResultLoginBean result = null;
			
			try
			{
				String resultStr = Base64.decode(responseInfo.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, ResultLoginBean.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new ResultLoginBean();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				
				if (registerInterface != null)
				{
					registerInterface.getLoginResult(result);
				}
				
				return;
			}
			
			if (registerInterface != null)
			{
				registerInterface.getLoginResult(result);
			}
		}

	};
	
	/**
	 * Creating the bean here lets requestRegisterByPhone assign its fields without a null check.
	 */
	public RegisterControl(ResultLoginDataInterface registerInterface)
	{
		this.registerInterface = registerInterface;
		requestBean = new User();
	}

	/**
	 * The password is stored as its MD5 hash before serializing, and authCode and id are reset to
	 * null on every call. This must not run after destory, which sets requestBean to null and
	 * would make the first assignment throw a NullPointerException.
	 */
	public void requestRegisterByPhone(String phoneNumber, String password, String loginCode, String spreadCode)
	{
		requestBean.username = phoneNumber;
		requestBean.authCode = null;
		requestBean.id = null;
		requestBean.password = MD5.encode(password);
		requestBean.loginCode = loginCode;
		requestBean.spreadCode = spreadCode;
		
		request("registerByPhone", registerCallback);
	}

	/**
	 * This reads the shared requestBean, so the fields must be filled first. The callback argument
	 * lets each caller choose its reply handler.
	 */
	void request(String methodName, RequestCallBack<String> callback)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);
		
		String data = GsonHelper.getGson().toJson(requestBean);
		
		String jsonText = "{\"data\":" + data + "}";
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			
			ResultLoginBean result = new ResultLoginBean();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			
			if (registerInterface != null)
			{
				registerInterface.getLoginResult(result);
			}
			
			return;
		}
		
		request(params, callback);
	}
	
	/**
	 * Only the bean is cleared here. registerInterface and registerCallback keep their values.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		requestBean = null;
	}
}
