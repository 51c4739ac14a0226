package com.galrovio.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galrovio.base.Review;

class ReplyClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	ReplyClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag is the row's position in reviewList.
		replyTo(activity, (Integer) v.getTag());
	}

	/**
	 * The comment at position in reviewList becomes the one replied to, and the reply is shown
	 * right below it.
	 */
	static void replyTo(PhotoDetailsActivity activity, int position) {
		Review review = activity.reviewList.get(position);
		activity.replyIndex = position;
		activity.photoReview = review;
		PhotoDetailsActivity.replyState = 1;
		activity.uiHandler.sendEmptyMessage(1);
		activity.commentInput.setHint("回复 " + review.getMembersNickName());
		activity.commentInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.commentInput, InputMethodManager.SHOW_IMPLICIT);
	}
}
