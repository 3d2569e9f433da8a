/*
 * A ViewPager in which an IllegalArgumentException thrown while deciding on touch interception
 * ends in no interception instead of a crash.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <br>Description: 放缩放图片（PhotoView）的ViewPager。多指缩放时 ViewPager 的
 * onInterceptTouchEvent 可能抛出 IllegalArgumentException（pointerIndex out of range），
 * 此处捕获后不拦截该事件。 <br>
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false lets the event go on to the page content, so that gesture is not
			// taken as a page swipe.
			return false;
		}
	}
}
