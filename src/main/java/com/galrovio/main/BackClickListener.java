/*
 * Click handler that finishes the ActiveDetails activity it holds, ending that screen.
 */
package com.galrovio.main;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ActiveDetails activity;

	BackClickListener(ActiveDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
