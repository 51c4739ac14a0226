package com.galrovio.photo;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	BackClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Leaves as the back key does, so the list behind gets the new counts.
		activity.onBackPressed();
	}
}
