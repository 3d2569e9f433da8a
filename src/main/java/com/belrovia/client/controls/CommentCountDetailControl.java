/*
 * Asks the remote service for a comment count and passes the parsed ResultCommentCountBean to a
 * ResultCommentCountInterface listener. requestCommentCount serializes the request bean with Gson
 * and wraps it as the "data" member. It then Base64-encodes that into the "json" query parameter,
 * next to fixed application, service and method names, and sends it through the inherited request
 * with callBack. Network, decode and encode failures all reach the listener as a freshly built
 * bean whose status is a ConstInt error code.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultCommentCountInterface;
import com.belrovia.client.request.RequestCommentCountBean;
import com.belrovia.client.result.ResultCommentCountBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class CommentCountDetailControl extends BaseControl{

	ResultCommentCountInterface mInterface = null;
	public CommentCountDetailControl(ResultCommentCountInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
			LogUtils.e(e.getMessage() + "  " + msg);
			ResultCommentCountBean resultItem = new ResultCommentCountBean();
			resultItem.status = ConstInt.NET_ERROE_CODE;
			resultItem.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getCommentCount(resultItem);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			ResultCommentCountBean resultItem = null;
			try {
				// The reply body is expected to be Base64 text, and only the decoded string is
				// JSON that Gson can map onto ResultCommentCountBean.
				String result = Base64.decode(info.result);
				resultItem = GsonParser.onGetObjectByGson(result, ResultCommentCountBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultItem = new ResultCommentCountBean();
				resultItem.status = ConstInt.BASE64_DECODE_ERROR;
				resultItem.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getCommentCount(resultItem);
			}
		}
	};
	
	public void requestCommentCount(RequestCommentCountBean info) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findDiscussCount");
		String data = GsonHelper.getGson().toJson(info);
		// The envelope carries no auth code. For example, a bean serializing to {"x":1} gives
		// {"data":{"x":1}}.
		String Json_Data = "{\"data\":"+data + "}";
		try {
			String encodeValue = Base64.encode(Json_Data);
			params.addQueryStringParameter("json", encodeValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultCommentCountBean resultItem = new ResultCommentCountBean();
			resultItem.status = ConstInt.BASE64_ENCODE_ERROR;
			resultItem.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getCommentCount(resultItem);
			}
			// The listener has already been told about the encode failure, so returning skips the
			// send and avoids a request without its "json" parameter.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// After both references are nulled, late replies find no listener, and a new
		// requestCommentCount would pass a null callBack to request.
		callBack = null;
	}
}
