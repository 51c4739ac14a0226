/*
 * A ViewPager that never intercepts or consumes a touch, so swipes reach the child views and pages
 * change only through code.
 */
package com.galrovio.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的ViewPager：页面只通过 setCurrentItem 切换（主界面的底部标签），
 * 触摸事件全部交给页面中的控件
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// False on both methods also stops ViewPager's own drag handling from running.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
