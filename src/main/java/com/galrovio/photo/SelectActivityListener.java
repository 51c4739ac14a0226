package com.galrovio.photo;

import android.content.DialogInterface;

/**
 * "重新选择活动" of the location dialog: closes it and loads the valid activities again (only
 * while the list is still empty).
 */
class SelectActivityListener implements DialogInterface.OnClickListener {
	final PhotographReleaseActivity activity;

	SelectActivityListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadActivities();
	}
}
