package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2's HttpUtils: the request runs on a background thread through
 * HttpURLConnection, and the RequestCallBack is called on the main thread (onStart, onLoading,
 * then onSuccess or onFailure). A status of 300 or more is a failure.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final int BUFFER = 8 * 1024;
	/** onLoading is posted at most this often (ms), plus once at the end. */
	private static final long LOADING_INTERVAL = 100;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	public HttpUtils() {
	}

	/** The body comes back as a String in ResponseInfo.result. */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		// Every call goes to the network and nothing is returned; xUtils' HttpUtils can answer a
		// repeated GET from its response cache and returns an HttpHandler that can cancel the
		// request.
		EXECUTOR.execute(new Task<String>(method, url, params, null, false, callBack));
	}

	/**
	 * GETs url into the file target, which comes back in ResponseInfo.result. With autoResume and a
	 * non-empty target, only the rest is asked for (Range) and appended if the server answers 206.
	 */
	public void download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		EXECUTOR.execute(new Task<File>(HttpRequest.HttpMethod.GET, url, null, new File(target), autoResume,
				callBack));
	}

	private static final class Task<T> implements Runnable {

		private final HttpRequest.HttpMethod method;
		private final String url;
		private final RequestParams params;
		private final File target;
		private final boolean autoResume;
		private final RequestCallBack<T> callBack;
		private final Handler main = new Handler(Looper.getMainLooper());
		private long lastLoading;

		Task(HttpRequest.HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
				RequestCallBack<T> callBack) {
			this.method = method;
			this.url = url;
			this.params = params;
			this.target = target;
			this.autoResume = autoResume;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			post(new Runnable() {

				@Override
				public void run() {
					callBack.onStart();
				}
			});
			HttpURLConnection conn = null;
			try {
				String query = params == null ? "" : params.getQueryString();
				String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
				conn = (HttpURLConnection) new URL(fullUrl).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method.name());
				long existing = 0;
				if (target != null && autoResume && target.exists() && target.length() > 0) {
					existing = target.length();
					conn.setRequestProperty("Range", "bytes=" + existing + "-");
				}
				if (method == HttpRequest.HttpMethod.POST) {
					String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
					byte[] body = params == null ? null : params.getMultipartBody(boundary);
					if (body == null) {
						body = new byte[0];
					} else {
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					}
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					for (int off = 0; off < body.length; off += BUFFER) {
						int n = Math.min(BUFFER, body.length - off);
						out.write(body, off, n);
						loading(body.length, off + n, true, off + n == body.length);
					}
					out.close();
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					String reason = conn.getResponseMessage();
					failure(new HttpException(code + ": " + reason), reason);
					return;
				}
				InputStream in = conn.getInputStream();
				Object result;
				try {
					if (target == null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[BUFFER];
						int n;
						while ((n = in.read(buf)) != -1) {
							bytes.write(buf, 0, n);
						}
						result = new String(bytes.toByteArray(), charset(conn.getContentType()));
					} else {
						boolean append = code == HttpURLConnection.HTTP_PARTIAL;
						long current = append ? existing : 0;
						long length = conn.getContentLengthLong();
						long total = length < 0 ? -1 : current + length;
						if (target.getParentFile() != null) {
							target.getParentFile().mkdirs();
						}
						OutputStream out = new FileOutputStream(target, append);
						try {
							byte[] buf = new byte[BUFFER];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
								current += n;
								loading(total, current, false, false);
							}
						} finally {
							out.close();
						}
						loading(total, current, false, true);
						result = target;
					}
				} finally {
					in.close();
				}
				success(result);
			} catch (Exception e) {
				failure(new HttpException(e), e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private static String charset(String contentType) {
			if (contentType != null) {
				int i = contentType.toLowerCase().indexOf("charset=");
				if (i >= 0) {
					return contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
				}
			}
			return "UTF-8";
		}

		/**
		 * Progress is throttled to a fixed 100 ms, and any rate set on the callback is ignored;
		 * xUtils honours that rate, which is 1000 ms by default.
		 */
		private void loading(final long total, final long current, final boolean isUploading, boolean last) {
			long now = System.currentTimeMillis();
			if (!last && now - lastLoading < LOADING_INTERVAL) {
				return;
			}
			lastLoading = now;
			post(new Runnable() {

				@Override
				public void run() {
					callBack.onLoading(total, current, isUploading);
				}
			});
		}

		@SuppressWarnings("unchecked")
		private void success(Object result) {
			final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(new Runnable() {

				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		}

		private void failure(final HttpException error, final String msg) {
			post(new Runnable() {

				@Override
				public void run() {
					callBack.onFailure(error, msg);
				}
			});
		}

		/** A control that has been destroyed passes a null callback: the request still runs, unreported. */
		private void post(Runnable r) {
			if (callBack != null) {
				main.post(r);
			}
		}
	}
}
