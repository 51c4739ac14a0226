/*
 * Passes each new vertical scroll offset to a single listener after ScrollView has handled the
 * change; with no listener set, it behaves like a plain ScrollView.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 通知滚动位置的ScrollView，用于让页面上的标签栏在滚动到顶部时悬停
 */
public class CusomSuspensionScrollView extends ScrollView {

	/**
	 * 滚动监听，scrollY 为当前的纵向滚动距离
	 */
	public interface ScrollListener {
		void onScrolled(int scrollY);
	}

	private ScrollListener scrollListener;

	public CusomSuspensionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Only the new top offset t is passed on; the horizontal offset and the old values are
			// dropped.
			scrollListener.onScrolled(t);
		}
	}
}
