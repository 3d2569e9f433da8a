/*
 * Draws a vertical strip of 27 index entries, a hot item followed by A to Z, each given an equal
 * share of the view's height. It reports the entry under the finger while the strip is pressed or
 * dragged. onTouchEvent maps the touch y to an entry, stores it in choose and redraws, so onDraw
 * paints that entry in the highlight color. Lifting or cancelling the touch clears choose, and the
 * listener fires only when the touched entry changes.
 */
package com.dalmeto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * <br>Description: 城市列表右侧的字母索引条："热门" 与 A-Z 竖排，
 * 手指按下或滑过某项时回调 OnTouchingLetterChangedListener <br>
 */
public class IndexListView extends View {

	/** 索引项；多于一个字的项（"热门"）表示列表顶部的热门城市 */
	private static final String[] LETTERS = { "热门", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	/**
	 * May stay null; touches then still move the highlight but report nothing.
	 */
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的项，-1 表示没有 */
	private int choose = -1;

	public IndexListView(Context context) {
		super(context);
	}

	public IndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each entry gets one 27th of the height; a 540 px tall view gives 20 px per entry.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// 字号取每项高度与控件宽度中较小的限制，保证 "热门" 两个字也放得下
		paint.setTextSize(Math.min(singleHeight * 0.7f, width / 2.2f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#ff6600") : Color.parseColor("#666666"));
			// Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
			// the glyphs sit vertically centered in their slot.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Touch y scales to an index: y = 45 in a 540 px view gives 45 / 540 * 27 = 2.25, so index
		// 2 ("B"). A drag past the bottom gives 27 or more.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The range check ignores drags past either end, and comparing with choose keeps a
			// finger resting on one entry from firing the listener again.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release clears the highlight without a listener call.
			choose = -1;
			invalidate();
			break;
		}
		// Returning true for every event keeps the view receiving the rest of the gesture's MOVE
		// and UP events.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 索引项变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * Receives the entry text: a single letter or the multi-character hot item.
		 */
		void onTouchingLetterChanged(String s);
	}
}
