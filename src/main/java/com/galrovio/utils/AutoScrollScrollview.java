/*
 * A plain ScrollView that has only the XML-inflation constructor, so it can be created from a
 * layout file.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * HotTalkDetailsActivityNew 的 autoScrollView 字段的类型
 */
public class AutoScrollScrollview extends ScrollView {

	public AutoScrollScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
