package com.galrovio.photo;

import android.os.Message;
import android.view.View;

import com.galrovio.base.Review;

class UserClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	UserClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The name replied to carries its row's Review: message 4 opens that parent author's
		// page.
		Message msg = activity.uiHandler.obtainMessage(4, (Review) v.getTag());
		activity.uiHandler.sendMessage(msg);
	}
}
