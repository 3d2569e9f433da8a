/*
 * Common parent of the request controls. request posts the given parameters by POST to
 * HttpHelper's URL with the supplied callback, and destory is an empty hook that subclasses
 * extend.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.http.HttpHelper;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BaseControl {

	public void destory() {

	}

	protected void request(RequestParams params, RequestCallBack<String> callback) {
		HttpHelper.getInstance().send(HttpRequest.HttpMethod.POST, HttpHelper.getUrl(), params, callback);
	}
}
