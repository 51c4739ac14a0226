package com.galrovio.fragment4app;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ActiveDetailsFragment fragment;

	CloseClickListener(ActiveDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The folded introduction was tapped: show the whole one instead.
		fragment.closeLayout.setVisibility(View.GONE);
		fragment.openLayout.setVisibility(View.VISIBLE);
	}
}
