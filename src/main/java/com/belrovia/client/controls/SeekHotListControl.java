/*
 * Fetches the hot search keyword list for a city and passes it as a ResultSeekHotList to a
 * ResultSeekHotListInterface listener. Unlike the other requests, the JSON here is built by string
 * concatenation around the city id rather than serialized with Gson. It is then Base64-encoded
 * into the "json" query parameter and sent with callBack through the inherited request. The
 * callback decodes and parses the reply, and network or decoding failures become results with an
 * error code.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultSeekHotListInterface;
import com.belrovia.client.result.ResultSeekHotList;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class SeekHotListControl extends BaseControl
{
	/**
	 * Every callback path checks this for null, so once destory clears it, late replies are
	 * dropped.
	 */
	ResultSeekHotListInterface mInterface = null;
	
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);

			ResultSeekHotList result = new ResultSeekHotList();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (mInterface != null)
			{
				mInterface.getSeekHotList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response)
		{			
			ResultSeekHotList result = null;
			
			// Only an UnsupportedEncodingException is caught. The error result it produces falls
			// through to the same listener call as a parsed one.
			try
			{
				String resultStr = Base64.decode(response.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, ResultSeekHotList.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new ResultSeekHotList();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			
			if (mInterface != null)
			{
				mInterface.getSeekHotList(result);
			}
		}
	};
	
	public SeekHotListControl(ResultSeekHotListInterface mInterface)
	{
		this.mInterface = mInterface;
	}
	
	public void requestSeekHotList(String cityId)
	{
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "hotSearchKeyList");
		
		// cityId is placed between quotes exactly as given, so "42" yields
		// {"data":{"cityId":"42"}}. A null cityId yields the text null inside the quotes, by Java
		// string concatenation.
		String jsonText = "{\"data\":{\"cityId\":\"" + cityId + "\"}}";
		
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			
			ResultSeekHotList result = new ResultSeekHotList();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null)
			{
				mInterface.getSeekHotList(result);
			}
			
			// Returning keeps a request without the json parameter from being sent.
			return;
		}
		
		request(params, callBack);
	}
	
	/**
	 * Clears the listener and the callback after the base class, so requestSeekHotList is only
	 * meaningful before this.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		mInterface = null;
		callBack = null;
	}
}
