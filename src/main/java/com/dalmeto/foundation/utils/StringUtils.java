package com.dalmeto.foundation.utils;

/**
 * @描述：字符串工具。
 */
public class StringUtils {

	/** null 或空串返回 true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
