package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
