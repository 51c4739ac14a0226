package com.galrovio.main;

import android.view.View;

import com.galrovio.base.Photo;

class DownloadClickListener implements View.OnClickListener {
	final MainRecommend activity;

	DownloadClickListener(MainRecommend activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The button's tag is its row position; that work's full picture is fetched and opened.
		// The task casts its parameters to Photo[], so they go in as one.
		int position = (Integer) v.getTag();
		activity.new ImageDownloadTask().execute(new Photo[] { activity.photos.get(position) });
	}
}
