/*
 * Keeps one shared BitmapUtils subclass whose loading and load-failed placeholders are both the
 * empty icon.
 */
package com.dalmeto.foundation.bitmap;

import android.content.Context;

import com.belrovia.client.ui.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper extends BitmapUtils {

	static BitmapHelper mBitmapHelper = null;

	private BitmapHelper(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on the first call; later calls return it and ignore their context
	 * argument.
	 */
	public static BitmapHelper getInstance(Context context) {
		if (mBitmapHelper == null) {
			mBitmapHelper = new BitmapHelper(context);
			mBitmapHelper.configDefaultLoadingImage(R.drawable.icon_empty);
			mBitmapHelper.configDefaultLoadFailedImage(R.drawable.icon_empty);
		}

		return mBitmapHelper;
	}

}
