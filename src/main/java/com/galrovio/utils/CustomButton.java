/*
 * The same as Button, except that it offers only the constructor that XML inflation uses.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局中使用的按钮
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
