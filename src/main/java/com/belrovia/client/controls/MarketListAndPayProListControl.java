/*
 * Given a city ID, asks the "findPayProList" method for market and payment-code locations and
 * hands a ResultMarketListAndPayProListBean to one listener. Unlike Gson-based request builders,
 * this one assembles the request JSON by string concatenation. It then Base64-encodes the JSON
 * into the "json" query parameter and sends it with the shared callBack through the inherited
 * request. Encode errors return before sending. Network errors, decode errors and parsed replies
 * each end in one getMarketListAndPayProList call while the listener is set. destory clears both
 * the listener and the callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultMarketListAndPayProListInterface;
import com.belrovia.client.result.ResultMarketListAndPayProListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/*
 * 通过城市ID请求市场网点和付款码列表网点
 * findPayProList
 * */
public class MarketListAndPayProListControl extends BaseControl{
	/**
	 * Result listener. It is null-checked before each delivery and cleared by destory.
	 */
	ResultMarketListAndPayProListInterface		mInterface = null;
	
	public MarketListAndPayProListControl( ResultMarketListAndPayProListInterface inter ) {
		this.mInterface = inter;
	} 
	
	/*调用错误
	 * 	int	-100：网络错误
	 * 		-102：base64编码错误
	 * 		-103：base64解码错误
	 * data 参考ResultMarketListAndPayProListBean
	 * */
	public void requestMarketListAndPayProList( String cityId ) {
		RequestParams			params;
		
		params	=	new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findPayProList" );
		// cityId is placed between quotes with no escaping, so it must not contain a quote or a
		// backslash. For example, "12" yields {"data": { "cityId":"12"}}, and a null cityId yields
		// the text "null" inside the quotes.
		String json = "{\"data\": { \"cityId\":\""+cityId+"\"}}";
		try {
			params.addQueryStringParameter("json", Base64.encode(json) );
		} catch (UnsupportedEncodingException e1) {
			// base64转码有问题
			e1.printStackTrace();
			ResultMarketListAndPayProListBean		resultBean;
			resultBean = new ResultMarketListAndPayProListBean();
			resultBean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultBean.errorMsg = "base64编码错误";
			
			if ( mInterface != null){
				mInterface.getMarketListAndPayProList(resultBean);
			}
			// Returning here means no request is sent after an encode error.
			return;
		}
		
		request( params, callBack );
	}
	
	RequestCallBack< String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			LogUtils.e(exception.getMessage() + "  " + msg );
			ResultMarketListAndPayProListBean	    resultBean;
			resultBean = new ResultMarketListAndPayProListBean(); 
			resultBean.status = ConstInt.NET_ERROE_CODE;
			resultBean.errorMsg = "网络错误!";
			
			if ( mInterface != null){
				mInterface.getMarketListAndPayProList( resultBean );
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultMarketListAndPayProListBean			resultBean = null;
			try {
				String			string = Base64.decode(responseInfo.result);
				resultBean  = GsonParser.onGetObjectByGson(string, ResultMarketListAndPayProListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				resultBean = new ResultMarketListAndPayProListBean(); 
				resultBean.status = ConstInt.BASE64_DECODE_ERROR;
				resultBean.errorMsg = "base64解码错误";
				
			}
			
			// Reached for both a parsed reply and a decode error, because the catch does not
			// return.
			if ( mInterface != null){
				mInterface.getMarketListAndPayProList( resultBean );
			}
		}
		
	};
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// After this, the control should not be used for further requests.
		callBack = null;
	}
	
}
