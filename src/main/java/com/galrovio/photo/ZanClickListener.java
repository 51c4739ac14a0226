package com.galrovio.photo;

import android.view.View;
import android.widget.TextView;

import com.galrovio.main.R;

class ZanClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	ZanClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// One praise at a time: praising stays set until the answer has been handled.
		activity.zanTextView = (TextView) activity.findViewById(R.id.zan_add);
		if (!activity.praising) {
			activity.praising = true;
			activity.praise();
		}
	}
}
