package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest, reduced to its HttpMethod enum.
 */
public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
