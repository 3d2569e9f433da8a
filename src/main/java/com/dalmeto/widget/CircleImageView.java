/*
 * Draws an ImageView's image clipped to the largest circle that fits inside the padding, and draws
 * nothing while no drawable is set.
 */
package com.dalmeto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <br>Description: 圆形图片（头像）：图片按控件内切圆裁剪后绘制 <br>
 */
public class CircleImageView extends ImageView {

	/**
	 * One Path is reused for every draw and reset each time, so no Path is allocated per frame.
	 */
	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		// 以内容区的中心为圆心，较短边的一半为半径
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		clipPath.reset();
		// Example: a 100 x 80 view with 10 px padding on every side gives an 80 x 60 content box,
		// centered at (50, 40), with radius 30.
		clipPath.addCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving before the clip and restoring after keeps the circle from clipping anything drawn
		// later on the same canvas.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
