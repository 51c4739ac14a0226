/*
 * Cancel entry of PhotoDetailsActivity's popup menu: it only dismisses menuPopup and starts
 * nothing.
 */
package com.galrovio.photo;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	CancelClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuPopup.dismiss();
	}
}
