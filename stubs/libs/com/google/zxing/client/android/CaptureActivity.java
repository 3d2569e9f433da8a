package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ZXing Barcode Scanner's CaptureActivity
 * (com.google.zxing.client.android.CaptureActivity), the camera scanning screen. There is no
 * camera here: it finishes at once without a result.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
