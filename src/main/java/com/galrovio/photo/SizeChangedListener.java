package com.galrovio.photo;

import com.galrovio.utils.CustomLinearLayout;

class SizeChangedListener implements CustomLinearLayout.OnSizeChangedListener {
	final PhotoDetailsActivity activity;

	SizeChangedListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged2(int w, int h, int oldw, int oldh) {
		// The layout shrinks when the keyboard comes up (message 1: the send button) and grows
		// when it goes (message 2: back to the more button after a reply). The first layout
		// pass, from height 0, is neither.
		if (oldh == 0) {
			return;
		}
		if (h < oldh) {
			activity.uiHandler.sendEmptyMessage(1);
		} else if (h > oldh) {
			activity.uiHandler.sendEmptyMessage(2);
		}
	}
}
