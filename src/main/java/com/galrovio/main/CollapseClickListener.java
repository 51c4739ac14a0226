/*
 * Click handler that hides ActiveDetailsActivity's detail layout with GONE, so it also gives up
 * its space.
 */
package com.galrovio.main;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
	final ActiveDetailsActivity activity;

	CollapseClickListener(ActiveDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.detailLayout.setVisibility(View.GONE);
	}
}
