/*
 * Handles a tap on an entry of PhotoDetailsActivity's popup menu: it dismisses menuPopup, then
 * starts MainAll from that activity.
 */
package com.galrovio.photo;

import android.content.Intent;
import android.view.View;

import com.galrovio.main.MainAll;

class ActivityListClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	ActivityListClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The list of all activities.
		activity.menuPopup.dismiss();
		activity.startActivity(new Intent(activity, MainAll.class));
	}
}
