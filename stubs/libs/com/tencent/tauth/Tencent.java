package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK's Tencent (com.tencent.tauth.Tencent), as the app uses it to
 * share to QQ空间. There is no QQ client: every share is reported complete, on the main thread.
 */
public class Tencent {

	private static final String TAG = "Tencent";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** 分享到QQ空间；可在任意线程调用，结果在主线程回调。 */
	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		Log.i(TAG, "shareToQzone appId=" + appId + " " + params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					// 不会发生
				}
				listener.onComplete(response);
			}
		});
	}

	/** 分享结果已直接回调，这里没有要转交的。 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
