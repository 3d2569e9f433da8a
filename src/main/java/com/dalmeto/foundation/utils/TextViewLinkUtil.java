/*
 * Applies strikethrough or underline to a range of a SpannableString in place. Despite the get
 * prefix, the methods return nothing, and they need an instance because they are not static.
 */
package com.dalmeto.foundation.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

/**
 * @描述：给文字加删除线或下划线，直接设置在传入的 SpannableString 上。
 */
public class TextViewLinkUtil {

	/** 删除线（原价） */
	public void getStrikethroughSpan(SpannableString span, int start, int end) {
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the start-to-end range out of
		// the styling.
		span.setSpan(new StrikethroughSpan(), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** 下划线 */
	public void getUnderlineSpan(SpannableString span, int start, int end) {
		span.setSpan(new UnderlineSpan(), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
