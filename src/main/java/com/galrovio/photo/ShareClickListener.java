/*
 * Share item of the bottom menu: closes menuPopup first, then calls the activity's share.
 */
package com.galrovio.photo;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	ShareClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuPopup.dismiss();
		activity.share();
	}
}
