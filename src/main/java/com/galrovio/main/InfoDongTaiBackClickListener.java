/*
 * Back button handler that closes the activity with finish(), returning to the previous screen.
 */
package com.galrovio.main;

import android.view.View;

class InfoDongTaiBackClickListener implements View.OnClickListener {
	final InfoDongTaiActivity activity;

	InfoDongTaiBackClickListener(InfoDongTaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
