/*
 * Forwards a tap on its view to ActiveDetails.takePhoto; it keeps no state of its own.
 */
package com.galrovio.main;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
	final ActiveDetails activity;

	TakePhotoClickListener(ActiveDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.takePhoto();
	}
}
