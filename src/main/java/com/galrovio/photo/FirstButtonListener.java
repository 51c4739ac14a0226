package com.galrovio.photo;

import android.view.View;

class FirstButtonListener implements View.OnClickListener {
	final PhotosAllActivity activity;

	FirstButtonListener(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Back button; it just finishes the activity.
		activity.finish();
	}
}
