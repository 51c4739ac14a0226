package com.galrovio.photo;

import android.view.View;

/**
 * The back arrow of the title bar: closes the screen without publishing.
 */
class ReturnClickListener implements View.OnClickListener {
	final PhotographReleaseActivity activity;

	ReturnClickListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
