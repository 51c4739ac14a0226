package com.galrovio.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galrovio.main.R;

class CommentClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	CommentClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A comment on the photo itself: not a reply, the send button in place of the more
		// button, and the keyboard on the input.
		PhotoDetailsActivity.replyState = 0;
		activity.commentInput.setHint(R.string.older_comment_hint);
		activity.uiHandler.sendEmptyMessage(1);
		activity.commentInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.commentInput, InputMethodManager.SHOW_IMPLICIT);
	}
}
