/*
 * A GridView that lays out all its rows and takes no part in touch handling, leaving scrolling to
 * an enclosing ScrollView. It intercepts every event so its children never see any, and then
 * declines them itself in onTouchEvent.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 类描述：在ScrollView中加入GridView不能完整显示在屏幕中的问题 解决父层的scrollview与子层的gridview
 */
public class TouchInterceptGridView extends GridView
{

	public TouchInterceptGridView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TouchInterceptGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TouchInterceptGridView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// An AT_MOST height of Integer.MAX_VALUE >> 2 (536870911) lets the grid grow to fit every
		// row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
