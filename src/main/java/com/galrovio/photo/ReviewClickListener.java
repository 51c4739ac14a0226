package com.galrovio.photo;

import android.view.View;

class ReviewClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	ReviewClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The more button opens the bottom menu (share, all photos, activity list).
		activity.showPopupMenu();
	}
}
