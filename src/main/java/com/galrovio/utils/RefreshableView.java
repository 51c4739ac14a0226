/*
 * Manages a hidden header as child 0, with the scrollable content at index 1. After the first
 * layout with a measured header, the header's topMargin is set to minus its height. Touches are
 * intercepted only when the content cannot scroll further up and the finger has moved down past
 * the touch slop. The margin then follows half the finger travel, and releasing past margin 0
 * calls the listener on a new thread. finishRefreshing returns to the UI thread, stores the time
 * under a key built from the id, and hides the header again.
 */
package com.galrovio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrovio.main.R;

/**
 * 下拉刷新控件：把列表（或其他可滚动的控件）放在这个布局里，列表滚动到顶部后继续下拉，
 * 顶部出现"下拉可以刷新"的头部；拉过头部高度后松手即开始刷新。
 * 刷新时在后台线程调用监听器的 onRefresh()，监听器做完后调用 finishRefreshing()
 * （也叫 finishRefresh() 或 onRefreshComplete()，可在任何线程调用）收起头部。
 */
public class RefreshableView extends LinearLayout {

	/**
	 * 下拉刷新的监听器，onRefresh() 在后台线程中调用
	 */
	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * 同 PullToRefreshListener
	 */
	public interface OnRefreshListener extends PullToRefreshListener {
	}

	/**
	 * Header states: currentStatus and lastStatus both start at STATUS_REFRESH_FINISHED.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	/** 手指移动距离与头部移动距离之比 */
	private static final float PULL_RATIO = 2f;
	/**
	 * Key prefix: the stored key is this plus preferenceId, so id 5 gives "updated_at5".
	 */
	private static final String UPDATED_AT = "updated_at";
	private static final long ONE_MINUTE = 60 * 1000;

	private PullToRefreshListener listener;
	/**
	 * Stays -1 until setOnRefreshListener, so the time is first read from "updated_at-1".
	 */
	private int preferenceId = -1;
	private final SharedPreferences preferences;

	private final View header;
	private final ProgressBar progressBar;
	private final ImageView arrow;
	private final TextView description;
	private final TextView updateAt;
	private final int touchSlop;

	/** 头部完全隐藏时的 topMargin（头部高度的相反数） */
	private int hideHeaderHeight;
	private LinearLayout.LayoutParams headerLayoutParams;
	/**
	 * False until the header has a height; until then both touch handlers return false and
	 * headerLayoutParams is null.
	 */
	private boolean loadOnce;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Lets updateHeaderView skip work when the status has not changed.
	 */
	private int lastStatus = currentStatus;
	/**
	 * Raw screen Y of the last ACTION_DOWN; both onInterceptTouchEvent and onTouchEvent write it.
	 */
	private float yDown;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshUpdatedAtValue();
		// Index 0 keeps the content at index 1, where isContentAtTop looks for it.
		addView(header, 0);
	}

	/**
	 * 设置监听器；id 区分不同界面的刷新控件，各自记录上次更新的时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.preferenceId = id;
		// Re-reads the time under the new id's key.
		refreshUpdatedAtValue();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!loadOnce && header.getHeight() > 0) {
			// 第一次布局后把头部移出屏幕
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			loadOnce = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!loadOnce || currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because onTouchEvent does not receive the DOWN when a child consumes
			// it.
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = ev.getRawY() - yDown;
			// 内容已在顶部并且向下拉时，由本控件处理触摸
			if (distance > touchSlop && isContentAtTop()) {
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
		if (!loadOnce || currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			// Returning true keeps the MOVE and UP events coming when no child took the DOWN.
			return true;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			if (distance <= 0) {
				// Pulled back to or above the start: the header is hidden, but the header text is
				// not redrawn here.
				setHeaderTopMargin(hideHeaderHeight);
				currentStatus = STATUS_PULL_TO_REFRESH;
				return true;
			}
			// Example: with a header 120 high, a 300 px pull gives 150 - 120 = 30 > 0, so release;
			// a 200 px pull gives -20, so pull. Release needs more than twice the header height.
			setHeaderTopMargin((int) (distance / PULL_RATIO) + hideHeaderHeight);
			currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH
					: STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// In any other status, such as finished after a tap, the header is left as it is.
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				hideHeader();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 本控件中的内容（头部之后的第一个子控件）是否已经滚动到顶部
	 */
	private boolean isContentAtTop() {
		// With only the header present, the content counts as being at the top.
		if (getChildCount() < 2) {
			return true;
		}
		return !getChildAt(1).canScrollVertically(-1);
	}

	private void startRefreshing() {
		currentStatus = STATUS_REFRESHING;
		setHeaderTopMargin(0);
		updateHeaderView();
		// A new thread per refresh; with no listener the header stays in refreshing until
		// finishRefreshing is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRefresh();
				}
			}
		}).start();
	}

	/**
	 * 刷新完成后调用，收起头部，并记下本次更新的时间；可在任何线程调用
	 */
	public void finishRefreshing() {
		// Posting puts the work on the UI thread; when the view is not refreshing, the time is not
		// saved and the header is only hidden.
		post(new Runnable() {
			@Override
			public void run() {
				if (currentStatus == STATUS_REFRESHING) {
					preferences.edit().putLong(UPDATED_AT + preferenceId, System.currentTimeMillis()).commit();
				}
				hideHeader();
			}
		});
	}

	/**
	 * 同 finishRefreshing
	 */
	public void finishRefresh() {
		finishRefreshing();
	}

	/**
	 * 同 finishRefreshing
	 */
	public void onRefreshComplete() {
		finishRefreshing();
	}

	private void hideHeader() {
		currentStatus = STATUS_REFRESH_FINISHED;
		// Before the first layout headerLayoutParams is null, so only the status and text change.
		if (loadOnce) {
			setHeaderTopMargin(hideHeaderHeight);
		}
		updateHeaderView();
	}

	private void setHeaderTopMargin(int topMargin) {
		headerLayoutParams.topMargin = topMargin;
		header.setLayoutParams(headerLayoutParams);
	}

	private void updateHeaderView() {
		// Stops every MOVE event from restarting the arrow animation.
		if (lastStatus == currentStatus) {
			return;
		}
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			description.setText(getResources().getString(R.string.pull_to_refresh_my));
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			rotateArrow();
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			description.setText(getResources().getString(R.string.release_to_refresh_my));
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			rotateArrow();
		} else if (currentStatus == STATUS_REFRESHING) {
			description.setText(getResources().getString(R.string.refreshing_my));
			progressBar.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
		}
		refreshUpdatedAtValue();
		lastStatus = currentStatus;
	}

	/**
	 * 箭头朝下表示"下拉可以刷新"，朝上表示"释放立即刷新"
	 */
	private void rotateArrow() {
		float pivotX = arrow.getWidth() / 2f;
		float pivotY = arrow.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		animation.setDuration(100);
		// fillAfter keeps the arrow at the end angle.
		animation.setFillAfter(true);
		arrow.startAnimation(animation);
	}

	/**
	 * 头部显示上次更新的时间
	 */
	private void refreshUpdatedAtValue() {
		// A value of -1 means no time was ever stored under this key.
		long lastUpdateTime = preferences.getLong(UPDATED_AT + preferenceId, -1);
		long timePassed = System.currentTimeMillis() - lastUpdateTime;
		String value;
		if (lastUpdateTime == -1) {
			value = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			value = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			value = getResources().getString(R.string.updated_just_now);
		} else {
			// Integer division truncates: 150 minutes gives "2小时" and 3000 minutes gives "2天".
			long minutes = timePassed / ONE_MINUTE;
			String passed;
			if (minutes < 60) {
				passed = minutes + "分钟";
			} else if (minutes < 60 * 24) {
				passed = minutes / 60 + "小时";
			} else {
				passed = minutes / (60 * 24) + "天";
			}
			value = String.format(getResources().getString(R.string.updated_at), passed);
		}
		updateAt.setText(value);
	}
}
