/*
 * Answers questions about the device's connectivity through ConnectivityManager, and about mobile
 * access point settings through the telephony carriers content provider. Each method looks up the
 * service from the given Context on every call and keeps no state of its own; the two URIs are the
 * only shared values. Results come back as loose strings, as booleans, or as the small integer
 * codes below.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.util.Log;

/**
 * @描述：网络状态的工具类。
 * 
 * 
 */
public class NetManagerUtil {
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	private static Uri PREFERRED_APN_ALL_URI = Uri
			.parse("content://telephony/carriers");
	/**
	 * These codes are returned by getNetworkType, which gives 0 when none of them applies.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * 描述：获取当前的网络类型。
	 * 
	 * @param context
	 * @return WIFI 或移动网络的 APN 用户名
	 */
	public static String getApnType(Context context) {
		String netType = "nomatch";

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result is nomatch. That value also stays for active network
		// types other than Wi-Fi and mobile.
		if (activeNetInfo == null) {
			return netType;
		}
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI";
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// The single projection entry names both columns in one string. The value read is the
			// user column from the first row of the preferred access point.
			String[] projection = { "_id,user" };
			Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI,
					projection, null, null, null);
			if (null != cr && cr.moveToFirst()) {
				netType = cr.getString(cr.getColumnIndex("user"));
			} else {
				// When there is no cursor or no row, a fixed user name string is used instead.
				netType = "ctnet@mycdma.cn";
			}
			// The cursor is closed on both branches, after its value has been read.
			if (null != cr) {
				cr.close();
			}
		}

		return netType;
	}

	/**
	 * 
	 * 描述：获取当前的网络状态。数据传输的类型3G和wifi
	 * 
	 * @param context
	 * @return
	 */
	public static String getIntentType(Context context) {
		String netType = "WIFI";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only a mobile connection yields 3G. Wi-Fi, no network at all, and any other type all
		// report WIFI.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI";
			Log.e("当前网络类型", "WIFI");
		} else if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			netType = "3G";
			Log.e("当前网络类型", "3G网络");
		} else {
			netType = "WIFI";
			Log.e("当前网络类型", "默认WIFI");
		}
		return netType;
	}

	/**
	 * 
	 * 描述：判断网络是否是可用的。
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean checkNetIsAvailable(Context mContext) {
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(mContext.CONNECTIVITY_SERVICE);
		boolean netWorkState = false;
		// With no active network the result stays false; otherwise it is what isAvailable()
		// reports for the active network.
		if (cwjManager.getActiveNetworkInfo() != null)
			netWorkState = cwjManager.getActiveNetworkInfo().isAvailable();
		return netWorkState;
	}

	/**
	 * 描述：获取手机的网络连接列表。
	 * 
	 * 
	 * @param context
	 */
	public static void getAPNList(Context context) {
		// Each row of the carriers table is printed to standard output and nothing is returned. A
		// null cursor skips the loop.
		String[] projection = { "_id,name,numeric,mcc,mnc,apn"
				+ ",user,server,password,proxy,"
				+ "port,mmsproxy,mmsport,mmsc,authtype,type,current" };
		Cursor cr = context.getContentResolver().query(PREFERRED_APN_ALL_URI,
				projection, null, null, null);
		while (null != cr && cr.moveToNext()) {
			String str = "ID:" + cr.getString(cr.getColumnIndex("_id"))
					+ "\nname:" + cr.getString(cr.getColumnIndex("name"))
					+ "\nnumeric:" + cr.getString(cr.getColumnIndex("numeric"))
					+ "\nmcc:" + cr.getString(cr.getColumnIndex("mcc"))
					+ "\nmnc:" + cr.getString(cr.getColumnIndex("mnc"))
					+ "\napn:" + cr.getString(cr.getColumnIndex("apn"))
					+ "\nuser:" + cr.getString(cr.getColumnIndex("user"))
					+ "\nserver:" + cr.getString(cr.getColumnIndex("server"))
					+ "\npassword:"
					+ cr.getString(cr.getColumnIndex("password")) + "\nproxy:"
					+ cr.getString(cr.getColumnIndex("proxy")) + "\nport:"
					+ cr.getString(cr.getColumnIndex("port")) + "\nmmsproxy:"
					+ cr.getString(cr.getColumnIndex("mmsproxy")) + "\nmmsport:"
					+ cr.getString(cr.getColumnIndex("mmsport")) + "\nmmsc:"
					+ cr.getString(cr.getColumnIndex("mmsc")) + "\nauthtype:"
					+ cr.getString(cr.getColumnIndex("authtype")) + "\ntype:"
					+ cr.getString(cr.getColumnIndex("type")) + "\ncurrent:"
					+ cr.getString(cr.getColumnIndex("current"));
			System.out.println(str);
		}
		if (null != cr) {
			cr.close();
		}
	}

	/**
	 * 
	 * 描述：判断网络是否是正常的。
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectNet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// A device without mobile networking can return null info here, and that case is treated
		// as disconnected.
		State mobile = mobileInfo == null ? State.DISCONNECTED : mobileInfo
				.getState();
		State wifi = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		boolean result = false;
		// Only when both links are DISCONNECTED is the result false. Any other state, including
		// CONNECTING or SUSPENDED, counts as connected.
		if (mobile.equals(State.DISCONNECTED)
				&& wifi.equals(State.DISCONNECTED)) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 描述：获取网络的类型。
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// Mobile connections are classified by their extra info. cmnet in any letter case
			// gives NETTYPE_CMNET, and any other value that StringUtils.isEmpty does not report
			// empty gives NETTYPE_CMWAP. Empty extra info leaves 0.
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			// Any active type other than mobile or Wi-Fi also returns 0.
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
}
