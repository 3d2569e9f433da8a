/*
 * Static helpers with no shared state: price and distance formatting, dp conversion, input checks
 * by regex or URL parsing, project directories created on demand, and device, package and storage
 * queries.
 */
package com.dalmeto.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import com.belrovia.client.ui.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * @描述：常用工具方法（价格、尺寸、校验、目录、设备信息等）。
 */
public class CommonUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private static final Pattern NICK_NAME = Pattern
			.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]{1,24}$");

	/**
	 * 处理显示两位小数点：最多保留两位小数并去掉多余的0，如 "12.50" -> "12.5"、"8.00" -> "8"。
	 * 对已处理过的值再调用结果不变；null 原样返回，不是数字的字符串原样返回。
	 */
	public static String checkPriceDecimalPoint(String price) {
		if (price == null) {
			return null;
		}
		try {
			// Rounds half up to two places first: "12.345" becomes 12.35, "12.3" becomes 12.30.
			BigDecimal value = new BigDecimal(price.trim()).setScale(2,
					RoundingMode.HALF_UP);
			// Any zero, such as "0.00" or "-0", returns "0" directly.
			if (value.signum() == 0) {
				return "0";
			}
			// toPlainString keeps whole numbers out of exponent form: "100" strips to 1E+2 but
			// prints as "100".
			return value.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			// Non-numeric text, blank text after trimming included, is returned as given,
			// untrimmed.
			return price;
		}
	}

	/** dp 转 px */
	public static int dip2px(Context context, int dp) {
		// Delegates to ViewUtil; dpToPx below does its own rounding from the given Resources.
		return ViewUtil.dip2px(context, dp);
	}

	/** dp 转 px */
	public static int dpToPx(Resources res, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics()));
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean checkPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 邮箱格式 */
	public static boolean checkMailNum(String mail) {
		return mail != null && MAIL.matcher(mail).matches();
	}

	/** http 或 https 链接 */
	public static boolean checkUrlStr(String url) {
		if (url == null) {
			return false;
		}
		try {
			URL u = new URL(url.trim());
			String protocol = u.getProtocol();
			return ("http".equals(protocol) || "https".equals(protocol))
					&& u.getHost() != null && u.getHost().length() > 0;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/** 昵称：1 到 24 个字母、数字、中文或下划线 */
	public static boolean checkNickName(String name) {
		return name != null && NICK_NAME.matcher(name).matches();
	}

	/**
	 * 距离显示
	 * 
	 * @param distance
	 *            距离，单位米
	 * @return 不足 1000 米如 "500m"，否则保留一位小数如 "1.2km"
	 */
	public static String getDistance(int distance) {
		if (distance < 1000) {
			return distance + "m";
		}
		// Rounds to tenths of a kilometre: 1250 m gives 12.5, rounded to 13, so "1.3km"; 1999 m
		// gives 20, so "2km" with no ".0".
		int tenths = Math.round(distance / 100f);
		if (tenths % 10 == 0) {
			return tenths / 10 + "km";
		}
		return tenths / 10 + "." + tenths % 10 + "km";
	}

	/** 隐藏软键盘 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The decor view's window token works whichever view currently holds focus.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/** 项目在 SD 卡上的目录（SD 卡根目录/app_name/），不存在时创建 */
	public static String getCurProjectDir(Context context) {
		String dir = FileUtils.getSDRoot() + context.getString(R.string.app_name)
				+ "/";
		// mkdirs also creates missing parent directories and leaves an existing directory as it
		// is.
		new File(dir).mkdirs();
		return dir;
	}

	/** 项目目录下的子目录（以 / 结尾），不存在时创建 */
	public static String getDirByProject(Context context, String name) {
		// Goes through getCurProjectDir, so the project directory exists before the subdirectory
		// is made.
		String dir = getCurProjectDir(context) + name + "/";
		new File(dir).mkdirs();
		return dir;
	}

	/** 是否安装了指定包名的应用 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设备号（推送别名和 token 用）。取不到 IMEI（无权限或为空）时用 ANDROID_ID。
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// Without permission to read the phone identifier, fall back exactly as for an empty
			// one.
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** 当前版本名 versionName */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// null when the package manager cannot find this app's own package.
			return null;
		}
	}

	/** SD 卡是否可用 */
	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
