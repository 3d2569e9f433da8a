/*
 * Requests a prize list and reports it to a ResultPrizesInterface listener. requestPrizes fixes
 * the server method name and delegates to a package-level request overload. That overload wraps
 * the serialized RequestGoodsListBean as {"data":...}, Base64-encodes it into the "json" query
 * parameter and hands it with callBack to the inherited request. The callback turns the Base64
 * reply into a ResultPrizesBean, or into an error-coded one on network or decoding failure, and
 * passes it to the listener if one is still set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultPrizesInterface;
import com.belrovia.client.request.RequestGoodsListBean;
import com.belrovia.client.result.ResultPrizesBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class PrizesControl extends BaseControl
{
	/**
	 * destory clears this. Every callback path checks it, so a reply that arrives after destory is
	 * ignored.
	 */
	ResultPrizesInterface mInterface = null;
	
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);

			ResultPrizesBean result = new ResultPrizesBean();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (mInterface != null)
			{
				mInterface.getPrizes(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response)
		{			
			ResultPrizesBean result = null;
			
			// Decoding and parsing share one try. Only an UnsupportedEncodingException becomes a
			// BASE64_DECODE_ERROR result, which then reaches the single listener call below.
			try
			{
				String resultStr = Base64.decode(response.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, ResultPrizesBean.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new ResultPrizesBean();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			
			if (mInterface != null)
			{
				mInterface.getPrizes(result);
			}
		}
	};
	
	public PrizesControl(ResultPrizesInterface prizesInterface)
	{
		mInterface = prizesInterface;
	}
	
	public void requestPrizes(RequestGoodsListBean request)
	{
		request(request, "findTrophyInfoList");
	}
	
	/**
	 * Overloads the inherited request(params, callback) by parameter types and takes the server
	 * method name as an argument. requestPrizes passes findTrophyInfoList, giving
	 * methodName=findTrophyInfoList and json holding the Base64 of {"data":{...}}.
	 */
	void request(RequestGoodsListBean request, String methodName)
	{
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);
		
		String data = GsonHelper.getGson().toJson(request);
		
		String jsonText = "{\"data\":" + data + "}";
		
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			
			ResultPrizesBean result = new ResultPrizesBean();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null)
			{
				mInterface.getPrizes(result);
			}
			
			// Returning here keeps a request without its json parameter from being sent.
			return;
		}
		
		request(params, callBack);
	}
	
	/**
	 * The base class is released before the listener and callback are cleared. requestPrizes after
	 * this would hand a null callback to request.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		mInterface = null;
		callBack = null;
	}
}
