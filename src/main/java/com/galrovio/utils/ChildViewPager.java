/*
 * Records where a touch starts. On each move with more horizontal than vertical travel, it stops
 * the parent from intercepting the rest of the gesture. On release within touch slop of the start,
 * it calls onAdClick. Every event still goes on to ViewPager afterwards, so paging works as usual.
 */
package com.galrovio.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在列表中的ViewPager（广告轮播）：横向拖动时不让外层控件拦截触摸事件；
 * 手指按下后没有移动就抬起时，算作点击，通知 OnSingleTouchListener。
 */
public class ChildViewPager extends ViewPager {

	/**
	 * 单击（按下后未移动即抬起）的监听
	 */
	public interface OnSingleTouchListener {
		void onAdClick();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private final int touchSlop;
	private float downX;
	private float downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform's scaled distance below which a movement still counts as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.onSingleTouchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				// The parent stays blocked from intercepting for the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only the end point is compared on both axes, so a drag that comes back near its
			// start also counts as a click.
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onAdClick();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
