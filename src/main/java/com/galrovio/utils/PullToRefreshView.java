/*
 * A LinearLayout that appends an inflated footer after its first child and, once that child can't
 * scroll further down, turns upward drags into scrolling the whole layout to uncover the footer.
 * Touch handling moves through three states: pulling, release-to-load once the scroll reaches the
 * footer height, and loading, during which touches pass through untouched. Only onRefreshComplete
 * resets the state and scroll, so the caller must call it after loading;
 * setIsShowFooterView(false) turns the gesture off.
 */
package com.galrovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrovio.main.R;

/**
 * 上拉加载更多：内容（布局中的第一个子控件，如ScrollView）滚动到底部后继续上拉，
 * 底部出现"上拉加载更多"；拉过底部高度后松手，底部停在"加载中"并调用
 * FooterRefreshListener.onFooterRefresh()，加载完后调用 onRefreshComplete() 收起底部。
 * setIsShowFooterView(false) 时（已经没有更多内容）不能上拉。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * 上拉加载的监听器，在主线程调用
	 */
	public interface FooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * The three footer states; only REFRESHING is exposed, through getRefreshing().
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/** 手指移动距离与底部移动距离之比 */
	private static final float PULL_RATIO = 2f;

	private FooterRefreshListener footerRefreshListener;
	private View footerView;
	private ImageView footerImage;
	private ProgressBar footerProgress;
	private TextView footerText;
	private int footerHeight;
	private int mFooterState = PULL_TO_REFRESH;
	private boolean isShowFooterView = true;
	/**
	 * Minimum upward drag in pixels before the layout takes over, so taps and small moves still
	 * reach the content.
	 */
	private final int touchSlop;
	/**
	 * Raw screen Y of the last ACTION_DOWN, measured against on every move.
	 */
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 布局中的子控件加入后，在末尾加上底部
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so the footer follows the child declared in XML, which
		// getChildAt(0) then returns as the content.
		addFooterView();
	}

	private void addFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		// Measuring with UNSPECIFIED gives the footer's natural height before any layout pass.
		footerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		footerHeight = footerView.getMeasuredHeight();
		// 固定高度，使底部排在内容之后（控件之外），上拉时才露出来
		addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				footerHeight));
	}

	public void setOnFooterRefreshListener(FooterRefreshListener listener) {
		this.footerRefreshListener = listener;
	}

	/**
	 * 是否显示底部（允许上拉加载）
	 */
	public void setIsShowFooterView(boolean show) {
		this.isShowFooterView = show;
		// Null before inflation finishes; isShowFooterView still takes effect then.
		if (footerView != null) {
			footerView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 底部的状态，正在加载时等于 getRefreshing()
	 */
	public int getmFooterState() {
		return mFooterState;
	}

	/**
	 * "正在加载"状态的值
	 */
	public static int getRefreshing() {
		return REFRESHING;
	}

	/**
	 * 加载完成，收起底部
	 */
	public void onRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		scrollTo(0, 0);
		if (footerImage != null) {
			footerImage.clearAnimation();
			// Restores the arrow that the loading state hid and hides the spinner again.
			footerImage.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setText("上拉加载更多");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves every touch to the content while the footer is disabled or
		// loading.
		if (!isShowFooterView || footerView == null || mFooterState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because the content usually consumes ACTION_DOWN, so onTouchEvent may
			// never see it.
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容已在底部并且向上拉时，由本控件处理触摸
			if (downY - ev.getRawY() > touchSlop && isContentAtBottom()) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isShowFooterView || footerView == null || mFooterState == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dividing by PULL_RATIO moves the footer half as far as the finger, e.g. a 200px drag
			// scrolls 100px; negative values are clamped to 0 so pulling down never scrolls above
			// the content.
			int pulled = (int) ((downY - event.getRawY()) / PULL_RATIO);
			scrollTo(0, Math.max(pulled, 0));
			// Example: with an 80px footer a 160px drag reaches 80 and switches to
			// release-to-load; moving back below flips it back.
			int state = getScrollY() >= footerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			// The footer is updated only on a change, so the arrow animation is not restarted on
			// every move.
			if (state != mFooterState) {
				mFooterState = state;
				updateFooter();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the footer height snaps back without loading.
			if (mFooterState == RELEASE_TO_REFRESH) {
				startFooterRefreshing();
			} else {
				scrollTo(0, 0);
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isContentAtBottom() {
		// With no content child only the footer exists, so a pull is always allowed.
		if (getChildCount() < 2) {
			return true;
		}
		// canScrollVertically(1) is false once the content can't scroll any further down.
		return !getChildAt(0).canScrollVertically(1);
	}

	private void startFooterRefreshing() {
		mFooterState = REFRESHING;
		// Stays scrolled by exactly the footer height so the whole footer shows while loading.
		scrollTo(0, footerHeight);
		updateFooter();
		if (footerRefreshListener != null) {
			// Called during ACTION_UP handling, on the main thread, before the touch event
			// returns.
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	private void updateFooter() {
		if (mFooterState == PULL_TO_REFRESH) {
			footerText.setText("上拉加载更多");
			// The arrow turns from 180 back to 360, the same as 0, when the pull drops below the
			// threshold.
			rotateImage(180f, 360f);
		} else if (mFooterState == RELEASE_TO_REFRESH) {
			footerText.setText("松开加载更多");
			rotateImage(0f, 180f);
		} else if (mFooterState == REFRESHING) {
			footerText.setText("加载中...");
			footerImage.clearAnimation();
			footerImage.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
		}
	}

	private void rotateImage(float fromDegrees, float toDegrees) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				footerImage.getWidth() / 2f, footerImage.getHeight() / 2f);
		animation.setDuration(100);
		// fillAfter keeps the final angle once the 100 ms animation ends.
		animation.setFillAfter(true);
		footerImage.startAnimation(animation);
	}
}
