/*
 * Loads one promotion's detail and delivers it as a ResultSalesBean to a ResultPromotionInterface
 * listener. requestPromotionDetail serializes the RequestDetailBean, wraps it as {"data":...}, and
 * Base64-encodes it into the "json" query parameter next to the fixed application, service and
 * method names. It then sends it through the inherited request with callBack. The callback
 * reverses the encoding on the reply, and network or decoding failures reach the listener as
 * results with an error code rather than as exceptions.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultPromotionInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultSalesBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class PromotionDetailControl extends BaseControl
{
	/**
	 * The constructor sets this and destory clears it. While it is null, results are discarded.
	 */
	ResultPromotionInterface mInterface = null;

	// 回调
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);

			ResultSalesBean result = new ResultSalesBean();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (mInterface != null)
			{
				mInterface.getPromotion(result);
			}
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> response)
		{			
			ResultSalesBean result = null;
			
			// Any exception from decoding or parsing other than UnsupportedEncodingException is
			// not caught here and leaves this method before the listener is called.
			try
			{
				String resultStr = Base64.decode(response.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, ResultSalesBean.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new ResultSalesBean();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			
			if (mInterface != null)
			{
				mInterface.getPromotion(result);
			}
		}
	};

	public PromotionDetailControl(ResultPromotionInterface promotion)
	{
		mInterface = promotion;
	}
	
	public void requestPromotionDetail(RequestDetailBean request)
	{
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findPromotionDetail");
		
		String data = GsonHelper.getGson().toJson(request);
		
		// A bean serialized as {"id":"7"} gives the Base64 input {"data":{"id":"7"}}.
		String jsonText = "{\"data\":" + data + "}";
		
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();

			ResultSalesBean result = new ResultSalesBean();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null)
			{
				mInterface.getPromotion(result);
			}
			
			return;
		}

		request(params, callBack);
	}
	
	/**
	 * After this the instance holds no listener or callback, so further requestPromotionDetail
	 * calls would pass a null callback to request.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		mInterface = null;
		callBack = null;
	}
}
