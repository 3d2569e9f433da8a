/*
 * Renders text as a QR code bitmap with zxing. The encoder produces a bit matrix of the requested
 * size, which is copied into a black-and-white pixel array and then into a new ARGB bitmap. An
 * encoding failure or a rejected argument returns null instead of throwing.
 */
package com.dalmeto.foundation.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述：用 zxing 生成二维码图片。
 */
public class QRCodeUtil {

	/**
	 * 生成二维码
	 * 
	 * @param content
	 *            内容
	 * @return 二维码图片，失败时返回 null
	 */
	public static Bitmap createQRCodeImage(String content, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rows are stored one after another, so pixel (x, y) goes to y * width + x;
					// with width 200, point (3, 2) lands at index 403.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
