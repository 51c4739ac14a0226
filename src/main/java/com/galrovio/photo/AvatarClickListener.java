package com.galrovio.photo;

import android.os.Message;
import android.view.View;

import com.galrovio.base.Review;

class AvatarClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	AvatarClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The avatar's tag is its row's Review: message 3 opens its author's page.
		Message msg = activity.uiHandler.obtainMessage(3, (Review) v.getTag());
		activity.uiHandler.sendMessage(msg);
	}
}
