package com.galrovio.photo;

import android.view.View;

/**
 * Closes PhotographReleaseActivity's hint overlay: the close image of MainHintFragment.
 */
class LeftClickListener implements View.OnClickListener {
	final PhotographReleaseActivity activity;

	LeftClickListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.removeHintFragment();
	}
}
