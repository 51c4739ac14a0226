/*
 * Forwards every size change to one listener after LinearLayout's own handling; setting a listener
 * replaces any earlier one.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听器的LinearLayout，用于判断软键盘的弹出和收起（高度变小为弹出，变大为收起）
 */
public class CustomLinearLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener sizeChangedListener;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout is reported here too, with oldw and oldh of 0, so listeners must handle
		// that case on their own.
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
		}
	}
}
