package com.galrovio.main;

import android.view.View;

class HintClickListener implements View.OnClickListener {
	final ActiveDetails activity;

	HintClickListener(ActiveDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The hint's close image only removes the hint.
		activity.dismissHint();
	}
}
