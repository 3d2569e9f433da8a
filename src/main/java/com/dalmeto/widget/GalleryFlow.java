/*
 * Subclasses the deprecated Gallery widget without changing its behavior, so the constructors only
 * forward to it. The deprecation warning is suppressed for the whole class.
 */
package com.dalmeto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * <br>Description: 横向滑动的图片画廊 <br>
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
