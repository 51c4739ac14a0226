/*
 * A ListView that takes a touch away from its children only when ListView's own interception
 * agrees and a GestureDetector judges the scroll at least as vertical as horizontal. Each
 * constructor builds that detector, and only the two-argument one also removes the fading edge.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 只在纵向滑动占主导时拦截触摸事件的ListView
 */
public class ViewListView extends ListView {
    public ViewListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(new VerticalScrollListener());
    }

    public ViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new VerticalScrollListener());
    }

    View.OnTouchListener touchListener;
    private GestureDetector gestureDetector;

    public ViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(
                new VerticalScrollListener());
        setFadingEdgeLength(0);
        // 去除拖到低下的虚线
    }

    /**
     * 为异常的listview手势进行纠错处理
     */
    class VerticalScrollListener
            extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ties count as vertical: distances of 5 and 5 give true, while x 8 and y 3 give
            // false.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the detector is fed an event only when the superclass
        // wants to intercept it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
