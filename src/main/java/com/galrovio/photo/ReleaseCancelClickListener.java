package com.galrovio.photo;

import android.view.View;

/**
 * Cancel of PhotographReleaseActivity's bind-phone popup: closes it without binding.
 */
class ReleaseCancelClickListener implements View.OnClickListener {
	final PhotographReleaseActivity activity;

	ReleaseCancelClickListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.bindPopupWindow != null) {
			activity.bindPopupWindow.dismiss();
		}
	}
}
