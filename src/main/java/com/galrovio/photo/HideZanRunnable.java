/*
 * A Runnable that hides PhotoDetailsActivity's zanTextView, the view ZanClickListener looks up
 * again before each praise.
 */
package com.galrovio.photo;

import android.view.View;

class HideZanRunnable implements Runnable {
	final PhotoDetailsActivity activity;

	HideZanRunnable(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Hides the "+1" shown after a praise.
		activity.zanTextView.setVisibility(View.GONE);
	}
}
