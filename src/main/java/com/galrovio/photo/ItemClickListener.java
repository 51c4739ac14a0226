package com.galrovio.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.galrovio.base.Review;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoDetailsActivity activity;

	ItemClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the photo itself; a tap on a comment row replies to that comment, as its reply
		// link does.
		if (position > 0) {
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
}
