/*
 * Adds, updates or deletes a shipping address on the server and reports the outcome as a
 * BaseReturnBean to a ResultBaseDataInterface listener. Each of the three public methods passes
 * the address bean and a server method name to one package-level request. That method wraps the
 * serialized bean as {"data":...}, Base64-encodes it into the "json" query parameter and sends it
 * with the shared callBack. All three operations share one callback and listener, and the callback
 * passes no operation name, so the listener gets the same result type whichever operation produced
 * it.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.bean.ShipingAddressBean;
import com.belrovia.client.interfaces.ResultBaseDataInterface;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShipingAddressControl extends BaseControl
{
	ResultBaseDataInterface mInterface = null;

	/**
	 * Java runs field initializers before the constructor body, so callBack, declared below, is
	 * already built when this returns.
	 */
	public ShipingAddressControl(ResultBaseDataInterface mInterface)
	{
		this.mInterface = mInterface;
	}
	
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException exception, String msg)
		{
			LogUtils.e(exception.getMessage() + "  " + msg);

			BaseReturnBean result = new BaseReturnBean();
			
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			
			if (mInterface != null)
			{
				mInterface.getBaseData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response)
		{			
			BaseReturnBean result = null;
			
			// If decoding fails, the catch below reports BASE64_DECODE_ERROR and returns. The
			// final listener call is then reached only after a successful decode.
			try
			{
				String resultStr = Base64.decode(response.result);
				
				result = GsonParser.onGetObjectByGson(resultStr, BaseReturnBean.class);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();

				result = new BaseReturnBean();
				
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				
				if (mInterface != null)
				{
					mInterface.getBaseData(result);
				}
				
				return;
			}
			
			if (mInterface != null)
			{
				mInterface.getBaseData(result);
			}
		}
	};
	
	/**
	 * Sends the whole bean under the server method addReceiveAddress.
	 */
	public void requestAddNewShipingAddress(ShipingAddressBean newAddress)
	{
		request(newAddress, "addReceiveAddress");
	}
	
	/**
	 * Same payload as the add method, sent under updateReceiveAddress.
	 */
	public void requestUpdateNewShipingAddress(ShipingAddressBean newAddress)
	{
		request(newAddress, "updateReceiveAddress");
	}
	
	/**
	 * The whole bean is serialized here too, not only an identifier, and sent under
	 * deleteReceiveAddress.
	 */
	public void requestDeleteNewShipingAddress(ShipingAddressBean newAddress)
	{
		request(newAddress, "deleteReceiveAddress");
	}
	
	/**
	 * With method "deleteReceiveAddress" and a bean serialized as {"id":"9"}, the query gets
	 * methodName=deleteReceiveAddress and json holding the Base64 of {"data":{"id":"9"}}. If
	 * encoding fails, the listener gets BASE64_ENCODE_ERROR and nothing is sent.
	 */
	void request(ShipingAddressBean newAddress, String method)
	{
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", method);
		
		String data = GsonHelper.getGson().toJson(newAddress);
		
		String jsonText = "{\"data\":" + data + "}";
		
		try
		{
			params.addQueryStringParameter("json", Base64.encode(jsonText));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			
			BaseReturnBean result = new BaseReturnBean();
			
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			
			if (mInterface != null)
			{
				mInterface.getBaseData(result);
			}
			
			return;
		}
		
		request(params, callBack);
	}
	
	/**
	 * Only the listener is cleared here. callBack keeps its value, so the request methods still
	 * pass a non-null callback after this, and its null checks drop any reply.
	 */
	@Override
	public void destory()
	{
		super.destory();
		
		mInterface = null;
	}
}
