package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for xUtils 2's BitmapDisplayConfig: the drawables shown while an image loads and when it
 * fails. A drawable left null here falls back to BitmapUtils' default one.
 */
public class BitmapDisplayConfig {

	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}
}
