/*
 * Touch listener that, while keepInput is set by the keyboard listener, hides the soft keyboard,
 * restores the comment hint and consumes the touch. Otherwise the touch passes through.
 */
package com.galrovio.main;

import android.view.MotionEvent;
import android.view.View;

class OpusReviewTouchListener implements View.OnTouchListener {
	final OpusReviewActivity activity;

	OpusReviewTouchListener(OpusReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.keepInput) {
			// 隐藏输入法
			if (activity.inputMethodManager != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.commentEditText.getWindowToken(), 0);
			}
			activity.commentEditText.setHint("评论");
			return true;
		}
		return false;
	}
}
