/*
 * A GridView that measures its full height by passing a very large AT_MOST height spec to the
 * normal GridView measure.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度按全部行测量，放在ScrollView中时完整显示，条目仍可点击
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 是 MeasureSpec 能表示的最大尺寸，AT_MOST 让每一行都被测量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec is passed on unchanged, so the column layout still follows the parent's
		// width.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
