/*
 * Converts text to and from standard padded Base64 over its UTF-8 bytes; decode checks length,
 * padding and every character, throwing InvalidBase64CharacterException on any mismatch.
 */
package com.dalmeto.foundation.utils;

import java.io.UnsupportedEncodingException;

/**
 * @描述：标准 Base64（RFC 4648，带 = 补位，不换行）编解码，文本按 UTF-8 处理。
 */
public class Base64 {

	private static final String CHARSET = "UTF-8";

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * 编码
	 * 
	 * @param text
	 *            原文
	 * @return Base64 字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String encode(String text) throws UnsupportedEncodingException {
		byte[] in = text.getBytes(CHARSET);
		// Every 3 input bytes, a short last group included, become 4 characters, so (n+2)/3*4 is
		// the exact length; empty text gives "".
		StringBuilder out = new StringBuilder((in.length + 2) / 3 * 4);
		for (int i = 0; i < in.length; i += 3) {
			int b0 = in[i] & 0xff;
			int b1 = i + 1 < in.length ? in[i + 1] & 0xff : 0;
			int b2 = i + 2 < in.length ? in[i + 2] & 0xff : 0;
			out.append(ALPHABET[b0 >> 2]);
			out.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
			// Missing bytes were read as 0 but are written as '='; e.g. "M" (byte 77) gives T, Q,
			// then "==", so "TQ==".
			out.append(i + 1 < in.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			out.append(i + 2 < in.length ? ALPHABET[b2 & 0x3f] : '=');
		}
		return out.toString();
	}

	/**
	 * 解码
	 * 
	 * @param text
	 *            Base64 字符串
	 * @return 原文
	 * @throws UnsupportedEncodingException
	 * @throws InvalidBase64CharacterException
	 *             含有非 Base64 字符或长度不对
	 */
	public static String decode(String text) throws UnsupportedEncodingException {
		int len = text.length();
		if (len % 4 != 0) {
			throw new InvalidBase64CharacterException("Base64 长度错误: " + len);
		}
		int pad = 0;
		// Only the last two characters may be padding, so at most two bytes are dropped from
		// len/4*3.
		if (len > 0 && text.charAt(len - 1) == '=') {
			pad++;
			if (text.charAt(len - 2) == '=') {
				pad++;
			}
		}
		byte[] out = new byte[len / 4 * 3 - pad];
		int o = 0;
		for (int i = 0; i < len; i += 4) {
			int n = 0;
			for (int j = 0; j < 4; j++) {
				int pos = i + j;
				n <<= 6;
				// Padding positions add zero bits after the shift; any other character there is
				// rejected, and an '=' earlier fails in value.
				if (pos >= len - pad) {
					if (text.charAt(pos) != '=') {
						throw new InvalidBase64CharacterException("无效的Base64字符: " + text.charAt(pos));
					}
				} else {
					n |= value(text.charAt(pos));
				}
			}
			out[o++] = (byte) (n >> 16);
			// The last group writes only the bytes out has room for: decoding "TQ==" stores n>>16
			// = 77 and stops there.
			if (o < out.length) {
				out[o++] = (byte) (n >> 8);
			}
			if (o < out.length) {
				out[o++] = (byte) n;
			}
		}
		return new String(out, CHARSET);
	}

	private static int value(char c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		}
		if (c == '+') {
			return 62;
		}
		if (c == '/') {
			return 63;
		}
		throw new InvalidBase64CharacterException("无效的Base64字符: " + c);
	}
}
