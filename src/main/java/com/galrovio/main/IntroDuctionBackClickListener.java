/*
 * Back button handler that simply calls finish() on the activity when clicked.
 */
package com.galrovio.main;

import android.view.View;

class IntroDuctionBackClickListener implements View.OnClickListener {
	final IntroDuctionActivity activity;

	IntroDuctionBackClickListener(IntroDuctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
