package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 布局中使用的ScrollView
 */
public class AutoScrollScrollview extends ScrollView {

	public AutoScrollScrollview(Context context) {
		super(context);
	}

	public AutoScrollScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
