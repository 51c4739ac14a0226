/*
 * Adds no behaviour: the one constructor passes a context and attribute set straight to ImageView.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 作品图片控件：图片按 android:scaleType 显示在整个控件里，与 ImageView 相同。
 */
public class SelectableRoundedImageView extends ImageView {

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
