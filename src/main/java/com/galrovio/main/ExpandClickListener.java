/*
 * Click handler that makes ActiveDetailsActivity's detail layout visible; CollapseClickListener
 * sets the same layout back to GONE.
 */
package com.galrovio.main;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
	final ActiveDetailsActivity activity;

	ExpandClickListener(ActiveDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows the detail section that starts hidden.
		activity.detailLayout.setVisibility(View.VISIBLE);
	}
}
