package com.galrovio.photo;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
	final PhotosAllActivity activity;

	AdapterClickListener(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The grid's photo views carry the tag "<sourceId>:<position>"; a tap on one opens that
		// photo as a tap on its grid cell does.
		String tag = String.valueOf(v.getTag());
		int position = Integer.parseInt(tag.substring(tag.indexOf(':') + 1));
		activity.onItemClick(null, v, position, position);
	}
}
