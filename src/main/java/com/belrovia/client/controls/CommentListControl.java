/*
 * Fetches a comment list from the remote service and delivers it to a ResultCommentListInterface
 * listener as a ResultCommentBean. requestComment builds an envelope of the form {"data":...} from
 * the Gson-serialized request bean. It Base64-encodes that envelope into the "json" query
 * parameter and sends it, together with the findDiscussList method name, through the inherited
 * request. The callback decodes and parses the reply, and on a network or decode failure it
 * substitutes a bean with a ConstInt error status and a message.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultCommentListInterface;
import com.belrovia.client.request.RequestCommentListBean;
import com.belrovia.client.result.ResultCommentBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class CommentListControl extends BaseControl {

	ResultCommentListInterface mInterface = null;
	public CommentListControl(ResultCommentListInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	
	/**
	 * The listener tells server replies from local failures only by the status field. On local
	 * failures errorMsg holds a fixed message, while on a server reply both fields come from the
	 * decoded JSON.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String msg) {
			LogUtils.e(e.getMessage() + "  " + msg);
			ResultCommentBean resultItem = new ResultCommentBean();
			resultItem.status = ConstInt.NET_ERROE_CODE;
			resultItem.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getCommentData(resultItem);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			ResultCommentBean resultItem = null;
			try {
				String result = Base64.decode(info.result);
				// Decoding happens before parsing, so a reply that is not Base64 never reaches
				// Gson. Only UnsupportedEncodingException is turned into an error bean here.
				resultItem = GsonParser.onGetObjectByGson(result, ResultCommentBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultItem = new ResultCommentBean();
				resultItem.status = ConstInt.BASE64_DECODE_ERROR;
				resultItem.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getCommentData(resultItem);
			}
		}
	};

	public void requestComment(RequestCommentListBean info) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findDiscussList");
		String data = GsonHelper.getGson().toJson(info);
		// No auth code is included, unlike the collection and task calls, and a null bean
		// serializes to null, giving {"data":null}.
		String Json_Data = "{\"data\":"+data + "}";
		try {
			String encodeValue = Base64.encode(Json_Data);
			params.addQueryStringParameter("json", encodeValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultCommentBean resultItem = new ResultCommentBean();
			resultItem.status = ConstInt.BASE64_ENCODE_ERROR;
			resultItem.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getCommentData(resultItem);
			}
			// The early return prevents the send, because params lacks the "json" parameter on
			// this path.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// After this the callback reference is gone, so this control is only good for requests
		// made before destory.
		callBack = null;
	}
}
