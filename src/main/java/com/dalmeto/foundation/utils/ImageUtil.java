/*
 * Draws a speech-bubble label into a new bitmap. The label holds text1, a square icon scaled to
 * the text height, and text2 side by side, on a translucent white fill with a gray outline. A
 * downward pointer is centred under the label.
 */
package com.dalmeto.foundation.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

/**
 * @描述：图片处理的工具类。
 * 
 * 
 */
public class ImageUtil {

	public static Bitmap getMapBitmapText(int drawSize, String text1,
			Bitmap bitmap, String text2, Paint textPint,
			Paint drawPint) {
		// 字体的宽高和图片的宽高
		float strWidth = textPint.measureText(text1);
		float strWidth2 = textPint.measureText(text2);
		Paint.FontMetrics fm = textPint.getFontMetrics();
		float strHeight = fm.bottom - fm.top;
		// Layout example: drawSize 10, text widths 50 and 40, and text height 20 give a width of
		// 4*10 + 50 + 20 + 40 = 150 and a bitmap 50 + 20 = 70 tall. The extra 20 pixels hold the
		// pointer.
		float drawHeight = strHeight + 30;
		float bitmapWidth = strHeight;
		float bitmapHeight = strHeight;

		// 确定图片和图片自身一些参数。
		float allWidth = drawSize + strWidth + drawSize + bitmapWidth
				+ drawSize + strWidth2 + drawSize;
		Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,
				(int) bitmapWidth, (int) bitmapHeight, true);
		// The body leaves 15 pixels above and below the text, so the baseline sits 15 + fm.bottom
		// above the body's lower edge. The icon is centred vertically in the body.
		float height1 = drawHeight - (drawHeight - strHeight) / 2 - fm.bottom;
		float height2 = (drawHeight - bitmap1.getHeight()) / 2;

		// 绘制图片的气泡效果
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(0, drawHeight);
		path.lineTo(allWidth / 2 - 10, drawHeight);
		path.lineTo(allWidth / 2, 20 + drawHeight);
		path.lineTo(allWidth / 2 + 10, drawHeight);
		path.lineTo(allWidth, drawHeight);
		path.lineTo(allWidth, 0);
		path.close();
		Bitmap bg = Bitmap.createBitmap((int) allWidth,
				(int) drawHeight + 20, Bitmap.Config.ARGB_8888);

		// 绘图
		if (drawPint == null) {
			drawPint = new Paint();
		}
		// A drawPint supplied by the caller is reconfigured here and is left as a 3-pixel gray
		// stroke on return.
		drawPint.setColor(0x8FFFFFFF);
		drawPint.setStrokeWidth(1);
		drawPint.setStyle(Style.FILL_AND_STROKE);
		Canvas canvas = new Canvas(bg);
		canvas.drawPath(path, drawPint);
		drawPint.setStyle(Style.STROKE);
		drawPint.setStrokeWidth(3);
		drawPint.setColor(Color.GRAY);
		canvas.drawPath(path, drawPint);

		canvas.drawText(text1, drawSize, height1, textPint);
		canvas.drawBitmap(bitmap1, drawSize + strWidth + drawSize, height2,
				null);
		canvas.drawText(text2, drawSize + strWidth + drawSize + bitmapWidth
				+ drawSize, height1, textPint);
		canvas.save();
		return bg;
	}
}
