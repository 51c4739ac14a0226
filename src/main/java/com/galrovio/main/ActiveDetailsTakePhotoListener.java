/*
 * Click handler that starts the activity's photo capture after closing its menu popup.
 */
package com.galrovio.main;

import android.view.View;

class ActiveDetailsTakePhotoListener implements View.OnClickListener {
	final ActiveDetailsActivityNew activity;

	ActiveDetailsTakePhotoListener(ActiveDetailsActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The popup may not exist yet, so it is dismissed only when present.
		if (activity.menuPopup != null) {
			activity.menuPopup.dismiss();
		}

		activity.takePhoto();
	}
}
