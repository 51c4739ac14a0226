package com.galrovio.main;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
	final ActiveDetails activity;

	LikeClickListener(ActiveDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The fragment likes or unlikes by its current state and broadcasts the new state back.
		activity.detailsFragment.toggleLike();
	}
}
