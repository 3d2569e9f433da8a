/*
 * Encrypts text with a block-TEA style cipher and returns the result as hex, and also reverses
 * that step. Encrypt pads the text and the key with NUL characters to at least 32 characters,
 * packs their UTF-8 bytes into little-endian 32-bit words, mixes the data words in place with the
 * key words, and writes each word as eight hex digits. Decrypt parses those hex words back, runs
 * the inverse rounds with the same padded key, unpacks the bytes, and strips trailing NUL bytes
 * before decoding UTF-8.
 */
package com.dalmeto.foundation.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: DHTSecurityKeeper 
* @Description: TEA加密解密算法
*/
public class DHTSecurityKeeper {

	/**
	 * 加密
	 * 
	 * @param paramText
	 * 参数字符串
	 * @param secret
	 * 密钥
	 * @return 加密字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String Encrypt(String paramText, String secret)
			throws UnsupportedEncodingException {
		String res = "";

		// 转换为字符串
		String res_s = ToHexString(TEAEncrypt(ToLongArray(PadRight(paramText,
				MIN_LENGTH).getBytes("utf-8")), ToLongArray(PadRight(secret,
				MIN_LENGTH).getBytes("utf-8"))));

		// A 32-byte padded input becomes 8 words and so 64 hex characters; each further 4 bytes,
		// rounded up, adds 8 hex characters.
		res = res_s;
		return res;
	}

	/**
	 * 解密
	 * 
	 * @param cypherText
	 * 参数字符串
	 * @param secret
	 * 密钥
	 * @return 解密字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String Decrypt(String cypherText, String secret)
			throws UnsupportedEncodingException {
		String res = "";
		// Null input or input shorter than 32 characters is returned unchanged. A hex string whose
		// length is not a multiple of 8 loses its trailing partial group in ToLongArray(String).
		if (cypherText == null || cypherText.length() < MIN_LENGTH) {
			res = cypherText;
		} else {
			byte[] res_b = ToByteArray(TEADecrypt(ToLongArray(cypherText),
					ToLongArray(PadRight(secret, MIN_LENGTH).getBytes("utf-8"))));
			res = new String(res_b, "utf-8");
		}
		return res;
	}

	/**
	 * 加密 
	 * 
	 * @param data 待加密数据
	 * @param key 密钥 
	 * @return 加密结果 
	 */
	private static int[] TEAEncrypt(int[] data, int[] key) {
		int n = data.length;
		if (n < 1) {
			return data;
		}
		int z = data[data.length - 1], y = data[0], sum = 0, e;
		int DELTA = 0x9e3779b9; // 黄金分割比例
		// The round count shrinks as the block grows: 8 words give 6 + 52/8 = 12 rounds, 13 words
		// give 10, and more than 52 words give 6.
		int q = 6 + 52 / n;
		while (q-- > 0) {
			// 基本思想：当n越大时，需要较小的q， 否则反之。
			sum += DELTA;
			// Operator precedence makes this (sum >> 2) & 3. XORed with (p & 3) below, it selects
			// one of the first four key words, so key bytes after the 16th are never read.
			e = sum >> 2 & 3; // 取sum右移两位后的低两位
			int p;
			// Each word is mixed with its left neighbour z, already updated in this round, and its
			// right neighbour y. The last word wraps around and uses data[0] as its right
			// neighbour.
			for (p = 0; p < n - 1; p++) {
				y = data[p + 1];
				// 一系列移位与逻辑运算
				data[p] += (z >> 5 ^ y << 2) + (y >> 3 ^ z << 4 ^ sum ^ y)
						+ (key[p & 3 ^ e] ^ z);
				z = data[p];
			}
			y = data[0];
			data[n - 1] += (z >> 5 ^ y << 2) + (y >> 3 ^ z << 4 ^ sum ^ y)
					+ (key[p & 3 ^ e] ^ z);
			z = data[n - 1];
		}
		return data;
	}

	/**
	 * 解密 
	 * @param data 待解密数据 
	 * @param key 密钥 
	 * @return 解密结果 
	 */
	private static int[] TEADecrypt(int[] data, int[] key) {
		int n = data.length;
		if (n < 1) {
			return data;
		}
		int z = data[data.length - 1], y = data[0];

		int sum, e;
		int DELTA = 0x9e3779b9;
		int q = 6 + 52 / n;

		// Decryption starts from the final sum that encryption reached. Int overflow wraps the
		// same way in both directions, so subtracting DELTA q times lands exactly on 0 and ends
		// the loop after q rounds.
		sum = q * DELTA;

		while (sum != 0) {
			e = sum >> 2 & 3;
			int p;
			// Words are undone in reverse order, from the last word down to index 1. Then data[0]
			// is undone with data[n - 1] as its left neighbour, which mirrors the encrypt pass.
			for (p = n - 1; p > 0; p--) {
				z = data[p - 1];
				data[p] -= (z >> 5 ^ y << 2) + (y >> 3 ^ z << 4 ^ sum ^ y)
						+ (key[p & 3 ^ e] ^ z);
				y = data[p];
			}
			z = data[n - 1];
			data[0] -= (z >> 5 ^ y << 2) + (y >> 3 ^ z << 4 ^ sum ^ y)
					+ (key[p & 3 ^ e] ^ z);
			y = data[0];
			sum -= DELTA;
		}
		return data;
	}

	/** 
	* @Title: ToLongArray 
	* @Description: 字节数组 转 整形数组 
	* @param data 字节数组 
	* @return int[] 
	*/
	private static int[] ToLongArray(byte[] data){
		// The word count is the byte length divided by 4, rounded up: 34 bytes give 9 words, and
		// the last one is built from 2 real bytes plus two zeros. Callers pad to at least 32
		// bytes, so n is at least 8 here.
		int n = data.length/4 + (data.length%4==0?0:1);
		int[] result = new int[n];
		int j= 0;
	    for(int i = 0;i < n - 1 ;i++){
	    	result[i] = bytes2long(data,j);
	    	j += 4;
        }
	    byte[] tmp = new byte[4];
	    j= 0;
	    // The tail is copied through a zeroed 4-byte buffer, so a short final group reads as
	    // zero-filled.
	    for(int i = (n-1)*4;i  < data.length;i++){
	    	tmp[j++] = data[i];
        }
	    result[n - 1] = bytes2long(tmp,0);
		return result;
	}
	
	/** 
	* @Title: ToByteArray 
	* @Description: 整形数组 转 字节数组 
	* @param data 整形数组 
	* @return byte[] 
	*/
	private static byte[] ToByteArray(int[] data){
		List<Byte> result = new ArrayList<Byte>();
	    for(int i = 0;i < data.length ;i++){
	    	byte[] tmp = long2bytes(data[i]);
	    	for(int j = 0; j < 4; j++){
	    		result.add(tmp[j]);
	    	}
        }
	    
	    // 去掉末尾补齐用的字符
	    while(result.get(result.size() - 1) == SPECIAL_CHAR){
	    	// This removes every trailing byte equal to the NUL padding character, including zero
	    	// bytes that ended the original text.
	    	result.remove(result.size() - 1);
	    }

	    byte[] ret = new byte[result.size()];
	    for(int i = 0; i < ret.length; i++){
	    	ret[i] = result.get(i);
	    }
	    
		return ret;
	}
	
	
	/**
	 * Encrypts a sample JSON string, decrypts it back, and prints both results.
	 */
	public static void main(String[] args) {
		try {
			
			String paramText = "{\"data\":{\"cityId\":\"4f8cd306-95b1-c5cd-19f3-5ccf3e26b694\",\"test\":\"测试\",\"longitude\":\"121.449463\",\"pg\":{\"currentPage\":\"1\",\"pageSize\":\"10\"},\"latitude\":\"31.248949\"}}111";
			String cypherText = Encrypt(paramText, "YOUR_SECRET_KEY");
			System.out.println(" ===================> " + cypherText);
			String paramText2 = Decrypt(cypherText, "YOUR_SECRET_KEY");
			System.out
					.println(" ===================> " + paramText2);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	

	private static String ToHexString(int[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Integer.toHexString prints the unsigned value without leading zeros, so PadLeft
			// restores a fixed width of 8 digits: 0x1a becomes 0000001a.
			sb.append(PadLeft(Integer.toHexString(data[i]), 8));
		}

		return sb.toString();
	}

	private static int[] ToLongArray(String data) {

		int len = data.length() / 8;

		int[] res = new int[len];

		for (int i = 0; i < len; i++) {
			// Eight hex digits can exceed Integer.MAX_VALUE, so they are parsed as a long and then
			// narrowed. For example, ffffffff parses to 4294967295 and casts back to -1.
			long tmp = Long.parseLong(data.substring(i * 8, i * 8 + 8), 16);

			res[i] = (int) tmp;
		}

		return res;
	}

	
	
	/**
	 * @Description: int 转换为 字节数组(小端序)
	 * @param num
	 * @return byte[]
	 */
	public static byte[] long2bytes(int num) {
		// In little-endian order the value 1 becomes the bytes 1, 0, 0, 0.
		ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(num);
		return buffer.array();
	}
	
	/**
	 * @Description: 字节数组(小端序) 转换为 int
	 * @param b
	 * @param index
	 * @return int
	 */
	public static int bytes2long(byte[] b,int index) {
		ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
		// Exactly four bytes are read starting at index, so b must hold at least index + 4 bytes.
		buffer.put(b, index, 4);
		return buffer.getInt(0);
	}
	
	private static String PadRight(String source, int length) {
		// The length counts UTF-16 chars, not bytes, so multi-byte characters can make the UTF-8
		// form longer than 32 bytes. Strings of 32 or more chars are returned as they are.
		while (source.length() < length) {
			source = source + SPECIAL_CHAR;
		}

		return source;
	}

	private static String PadLeft(String source, int length) {
		while (source.length() < length) {
			source = '0' + source;
		}

		return source;
	}

	private static int reValue(int in) {
		if (in < 0) {
			// A negative value gets 2^31 added to it: -1 becomes 2147483647.
			return (int) (2147483648L + in);
		}

		return in;
	}

	private static char SPECIAL_CHAR = '\0'; // 用于补齐的字符

	private static int MIN_LENGTH = 32; // 补齐到的长度
}
