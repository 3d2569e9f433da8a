package com.dalmeto.foundation.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @描述：一种toast提示的工具类。
 * 
 * 
 */
public class ToastUtil {

	/**
	 * 
	 * @param msg
	 *            需要显示的信息
	 * @param longOrShort
	 *            true显示时间长 false显示时间短
	 * 
	 */
	public static void showToast(Context mContext, String msg,
			boolean longOrShort) {
		if (msg == null)
			return;
		Toast toast = Toast.makeText(mContext, msg,
				longOrShort ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 
	 * @param context
	 *            上下文资源
	 * @param info
	 *            显示的文本
	 * @param longOrShort
	 *            true显示时间长 false显示时间短
	 * 
	 */
	public static void showToast(Context context, int info, boolean longOrShort) {
		Toast toast = Toast.makeText(context, info,
				longOrShort ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
