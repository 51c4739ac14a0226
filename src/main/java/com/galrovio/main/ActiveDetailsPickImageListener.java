/*
 * Click handler that closes the activity's menu popup when one is set, then starts image picking
 * through pickImage.
 */
package com.galrovio.main;

import android.view.View;

class ActiveDetailsPickImageListener implements View.OnClickListener {

	final ActiveDetailsActivityNew activity;

	ActiveDetailsPickImageListener(ActiveDetailsActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// menuPopup may be null, so it is checked before dismissing.
		if (activity.menuPopup != null) {
			activity.menuPopup.dismiss();
		}
		activity.pickImage();
	}
}
