/*
 * Fetches one goods item's details by ID and reports them to a ResultGoodsDetailInterface listener
 * as a ResultGoodsBean. requestGoodsDetail hand-builds the JSON envelope, Base64-encodes it into
 * the "json" parameter, and sends it through the inherited request with callBack. The callback
 * decodes and parses the reply, or substitutes a network or decode error bean. destory drops the
 * listener, so later replies are ignored.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultGoodsDetailInterface;
import com.belrovia.client.result.ResultGoodsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class GoodsDetailControl extends BaseControl{
	
	ResultGoodsDetailInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultGoodsBean msgResultBean = new ResultGoodsBean();
			msgResultBean.status = ConstInt.NET_ERROE_CODE;
			msgResultBean.errorMsg = "网络错误!";
			// A null listener, whether never set or cleared by destory, silently discards the
			// result.
			if(mInterface != null)mInterface.getGoodsDetail(msgResultBean);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultGoodsBean msgResultBean = null;
			
			try {
				String str = Base64.decode(arg0.result);
				// The decoded text is parsed as JSON into ResultGoodsBean, and that bean goes to
				// the listener without further checks.
				msgResultBean = GsonParser.onGetObjectByGson(str, ResultGoodsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msgResultBean = new ResultGoodsBean();
				msgResultBean.status = ConstInt.BASE64_DECODE_ERROR;
				msgResultBean.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getGoodsDetail(msgResultBean);
		}
		
	};
	
	public GoodsDetailControl(ResultGoodsDetailInterface listener){
		mInterface = listener;
	}
	
	public void requestGoodsDetail(String goodsID){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findGoodsInfoDetail");
		
		String requestString = "{\"data\":";
		// goodsID is placed between quotes without escaping, so it must not contain quotes or
		// backslashes. goodsID 42 gives {"data":{"id":"42"}}, and a null ID becomes the text
		// "null" inside the quotes.
		requestString +="{\"id\":\"" + goodsID + "\"}}";

		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultGoodsBean resultbean = new ResultGoodsBean();
			resultbean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultbean.errorMsg = "base64编码错误";
			// The failure is reported synchronously, and the method returns before any network
			// call.
			if(mInterface != null)mInterface.getGoodsDetail(resultbean);
			return;
		}
		
		request(params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
