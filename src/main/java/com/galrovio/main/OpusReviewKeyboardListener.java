/*
 * Layout size listener that infers soft keyboard state from height changes and adjusts the review
 * screen. A growing height is treated as the keyboard closing: reply mode resets to 0, the normal
 * send button returns, and the top image reappears if it was hidden. A shrinking height hides the
 * top image and picks the send button from replyMode.
 */
package com.galrovio.main;

import android.view.View;

import com.galrovio.utils.CustomLinearLayout;

class OpusReviewKeyboardListener implements CustomLinearLayout.OnSizeChangedListener {
	final OpusReviewActivity activity;

	OpusReviewKeyboardListener(OpusReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged2(int w, int h, int oldw, int oldh) {
		// keepInput tells OpusReviewTouchListener whether a touch should hide the keyboard.
		if (h > oldh) {
			activity.replyMode = 0;
			if (activity.replySendButton.getVisibility() == View.VISIBLE) {
				activity.replySendButton.setVisibility(View.GONE);
				activity.sendButton.setVisibility(View.VISIBLE);
				activity.commentEditText.setText("");
				activity.commentEditText.setHint("评论");
			}
			if (activity.topImageShown) {
				activity.topImage.setVisibility(View.VISIBLE);
			}
			activity.keepInput = false;
		} else {
			activity.keepInput = true;
			if (activity.topImage.getVisibility() == View.VISIBLE) {
				// The image's visibility is remembered, so it can be restored when the height
				// grows again.
				activity.topImageShown = true;
			}
			activity.topImage.setVisibility(View.GONE);

			if (activity.replyMode == 1 || activity.replyMode == 2 || activity.replyMode == 3) {
				activity.replySendButton.setVisibility(View.VISIBLE);
				activity.sendButton.setVisibility(View.GONE);
				activity.commentEditText.setText("");
			} else {
				activity.replySendButton.setVisibility(View.GONE);
				activity.sendButton.setVisibility(View.VISIBLE);
				activity.commentEditText.setText("");
				activity.commentEditText.setHint("评论");
			}
		}
	}
}
