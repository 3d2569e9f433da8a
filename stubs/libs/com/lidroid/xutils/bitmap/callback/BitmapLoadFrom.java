package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils 2's BitmapLoadFrom: where a displayed bitmap came from. This stand-in has
 * no disk cache.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
