package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: result is the response body (String) or the downloaded File.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
