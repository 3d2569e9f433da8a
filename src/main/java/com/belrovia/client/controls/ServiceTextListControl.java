/*
 * Requests a list of service texts through the server method findArticleInfoList and reports it as
 * a ResultServiceTextListBean to a ResultServiceTextInterface listener. requestServiceTextList
 * serializes the RequestServiceTextBean, wraps it as {"data":...}, Base64-encodes it into the
 * "json" query parameter and sends it with callBack via the inherited request. The callback
 * decodes and parses the reply. Network and decoding failures reach the listener as results
 * carrying an error code.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultServiceTextInterface;
import com.belrovia.client.request.RequestServiceTextBean;
import com.belrovia.client.result.ResultServiceTextListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ServiceTextListControl extends BaseControl
{
	/**
	 * The anonymous callback reads mInterface only when a reply arrives, so declaring it above
	 * that field causes no null access at construction.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);

			ResultServiceTextListBean result = new ResultServiceTextListBean();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (mInterface != null)
			{
				mInterface.getServiceTextList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response)
		{			
			ResultServiceTextListBean result = null;
			
			// Only UnsupportedEncodingException is caught. Its BASE64_DECODE_ERROR result reaches
			// the listener through the shared call below.
			try
			{
				String resultStr = Base64.decode(response.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, ResultServiceTextListBean.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new ResultServiceTextListBean();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			
			if (mInterface != null)
			{
				mInterface.getServiceTextList(result);
			}
		}
	};
	
	/**
	 * Set by the constructor and cleared by destory. Each callback path checks it before
	 * delivering.
	 */
	ResultServiceTextInterface mInterface;
	
	public ServiceTextListControl(ResultServiceTextInterface mInterface)
	{
		this.mInterface = mInterface;
	}
	
	public void requestServiceTextList(RequestServiceTextBean request)
	{
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findArticleInfoList");
		
		String data = GsonHelper.getGson().toJson(request);
		
		// A request serialized as {"type":1} gives the Base64 input {"data":{"type":1}}.
		String jsonText = "{\"data\":" + data + "}";
		
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();

			ResultServiceTextListBean result = new ResultServiceTextListBean();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null)
			{
				mInterface.getServiceTextList(result);
			}
			
			// Returning stops a request without its json parameter from going out.
			return;
		}
		
		request(params, callBack);
	}

	/**
	 * The base class is released first, then the listener and callback are dropped. Further
	 * requests after this would pass a null callback.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		mInterface = null;
		callBack = null;
	}
}
