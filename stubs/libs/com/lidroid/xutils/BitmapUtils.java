package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2's BitmapUtils: display() downloads the image (HttpURLConnection) and
 * decodes it (BitmapFactory) on a background thread, then hands it to the callback on the main
 * thread. Decoded bitmaps are kept in a small in-memory cache; there is no disk cache. While the
 * image loads the view shows the loading drawable. If the view is given another uri meanwhile,
 * the older result is dropped.
 */
public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The uri each view should end up showing (main thread only). */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		pending.put(container, uri);
		if (uri == null || uri.length() == 0) {
			pending.remove(container);
			cb.onLoadFailed(container, uri, failedDrawable(config));
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			pending.remove(container);
			cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		Drawable loading = config.getLoadingDrawable() != null ? config.getLoadingDrawable()
				: defaultConfig.getLoadingDrawable();
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(loading);
		} else {
			container.setBackgroundDrawable(loading);
		}
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = download(uri);
				main.post(new Runnable() {

					@Override
					public void run() {
						if (!uri.equals(pending.get(container))) {
							return;
						}
						pending.remove(container);
						if (bitmap != null) {
							memoryCache.put(uri, bitmap);
							cb.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						} else {
							cb.onLoadFailed(container, uri, failedDrawable(config));
						}
					}
				});
			}
		});
	}

	private Drawable failedDrawable(BitmapDisplayConfig config) {
		return config.getLoadFailedDrawable() != null ? config.getLoadFailedDrawable()
				: defaultConfig.getLoadFailedDrawable();
	}

	/** null on any failure. */
	private static Bitmap download(String uri) {
		HttpURLConnection conn = null;
		try {
			// A uri that is a local file path or starts with "assets/" fails here as a malformed
			// URL and ends in onLoadFailed; xUtils' BitmapUtils reads such uris from the file
			// system or the app's assets.
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// The image is decoded at full size, and the config's maximum bitmap size is
				// ignored; xUtils samples the image down to that size.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
