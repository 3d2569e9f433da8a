package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's RequestParams. Query string parameters go URL-encoded into the URL; body
 * parameters make a multipart/form-data body. Files are kept by name, so a second file under the
 * same name replaces the first, as in the library.
 */
public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** "a=1&b=2", URL-encoded; empty when there are no query parameters. Used by HttpUtils. */
	public String getQueryString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : queryParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
			if (p[1] != null) {
				sb.append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** The multipart/form-data body, or null when there are no body parameters. Used by HttpUtils. */
	public byte[] getMultipartBody(String boundary) throws IOException {
		if (bodyParams.isEmpty() && fileParams.isEmpty()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] p : bodyParams) {
			write(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ (p[1] == null ? "" : p[1]) + "\r\n");
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			write(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n");
			out.write(Files.readAllBytes(e.getValue().toPath()));
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
