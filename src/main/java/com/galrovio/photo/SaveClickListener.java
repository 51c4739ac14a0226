package com.galrovio.photo;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	SaveClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap on the photo keeps it in the bigImage directory and opens it in a viewer.
		activity.new ImageSaveTask().execute();
	}
}
