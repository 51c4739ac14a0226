/*
 * Adds only a constructor that passes context and attributes to CircleImageView.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片控件（登录页头像使用的名字），与 CircleImageView 相同。
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
