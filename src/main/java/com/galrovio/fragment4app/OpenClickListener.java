/*
 * Click handler for the whole introduction; with CloseClickListener it swaps which of the
 * fragment's two layouts is visible.
 */
package com.galrovio.fragment4app;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
	final ActiveDetailsFragment fragment;

	OpenClickListener(ActiveDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The whole introduction was tapped: fold it again.
		fragment.openLayout.setVisibility(View.GONE);
		fragment.closeLayout.setVisibility(View.VISIBLE);
	}
}
