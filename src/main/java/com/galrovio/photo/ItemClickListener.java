package com.galrovio.photo;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoDetailsActivity activity;

	ItemClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the photo itself; a tap on a comment row replies to that comment, as its reply
		// link does.
		if (position > 0) {
			ReplyClickListener.replyTo(activity, position);
		}
	}
}
