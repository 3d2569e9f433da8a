/*
 * Turns a string into its MD5 digest written as lowercase hex, hashing the text's UTF-8 bytes.
 */
package com.dalmeto.foundation.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @描述：MD5 摘要，返回 32 位小写十六进制字符串（原文按 UTF-8 取字节）。
 */
public class MD5 {

	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first; masking with 0x0f drops
				// sign extension, so byte -1 (0xff) gives "ff" and 16 bytes give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java 平台都必须提供 MD5
			throw new IllegalStateException(e);
		}
	}
}
