/*
 * A TextView that scrolls its single line as a marquee without end and always reports itself
 * focused so the scrolling starts on its own.
 */
package com.galrovio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，文字过长时一直滚动，不需要获得焦点
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 跑马灯只在有焦点时滚动，这里始终当作有焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
