package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class PictureClickListener implements View.OnClickListener {
	final HotTalkDetailsActivity activity;

	PictureClickListener(HotTalkDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The grid cell's tag is its Integer position; the pager shows all the topic's pictures
		// from there.
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putStringArrayListExtra("bitmap", new ArrayList<String>(activity.pictureUrls));
		intent.putExtra("position", (Integer) v.getTag());
		activity.startActivity(intent);
	}
}
