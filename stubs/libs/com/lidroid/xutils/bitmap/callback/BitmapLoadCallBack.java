package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for xUtils 2's BitmapLoadCallBack: BitmapUtils.display calls one of these on the main
 * thread when the image has loaded or has failed.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** drawable is the failure drawable of the display config (may be null). */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
