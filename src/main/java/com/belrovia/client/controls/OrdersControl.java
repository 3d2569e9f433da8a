/*
 * Fetches an order list from the server and hands the outcome to a ResultOrdersInterface listener.
 * requestOrders puts the serialized request and an auth code into one JSON text, Base64-encodes it
 * as the "json" query parameter, and passes it with the shared callBack to the inherited request.
 * The callback decodes the Base64 reply and parses it into a ResultOrdersBean, or builds one that
 * carries an error code instead. Each path calls the listener at most once, and only if one is
 * still set.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultOrdersInterface;
import com.belrovia.client.request.RequestOrdersBean;
import com.belrovia.client.result.ResultOrdersBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class OrdersControl extends BaseControl
{
	/**
	 * The callback reads this when a reply arrives. destory clears it, so the null checks drop any
	 * reply that comes in later.
	 */
	ResultOrdersInterface mInterface = null;
	
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);
			
			ResultOrdersBean result = new ResultOrdersBean();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (mInterface != null)
			{
				mInterface.getOrders(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response)
		{			
			ResultOrdersBean result = null;
			
			// Only UnsupportedEncodingException is caught. In that case a BASE64_DECODE_ERROR
			// result replaces the parsed one and still falls through to the single listener call
			// below.
			try
			{
				String resultStr = Base64.decode(response.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, ResultOrdersBean.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new ResultOrdersBean();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			
			if (mInterface != null)
			{
				mInterface.getOrders(result);
			}
		}
	};
	
	public OrdersControl(ResultOrdersInterface ordersInterface)
	{
		mInterface = ordersInterface;
	}
	
	/**
	 * The auth code goes in as written after the colon. With data {"page":1} and authCode abc, the
	 * text is {"data": {"page":1}, "authCode" :abc}. If encoding fails, the listener gets
	 * BASE64_ENCODE_ERROR and nothing is sent.
	 */
	public void requestOrders(RequestOrdersBean request, String authCode)
	{
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findOrderList");
		
		String data = GsonHelper.getGson().toJson(request);
		
		String jsonText = "{\"data\": " + data + ", \"authCode\" :"
				+ authCode + "}";
		
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			
			ResultOrdersBean result = new ResultOrdersBean();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null)
			{
				mInterface.getOrders(result);
			}
			
			return;
		}
		
		request(params, callBack);
	}
	
	/**
	 * Releases the base class first, then drops the listener and the callback. requestOrders hands
	 * callBack to request, so it is only meaningful before this runs.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		mInterface = null;
		callBack = null;
	}
}
