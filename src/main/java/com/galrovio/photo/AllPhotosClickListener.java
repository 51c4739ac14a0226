package com.galrovio.photo;

import android.content.Intent;
import android.view.View;

class AllPhotosClickListener implements View.OnClickListener {
	final PhotoDetailsActivity activity;

	AllPhotosClickListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every photo of this photo's activity; PhotosAllActivity reads the id as a String.
		activity.menuPopup.dismiss();
		Intent intent = new Intent(activity, PhotosAllActivity.class);
		intent.putExtra("activityId", activity.activityId + "");
		activity.startActivity(intent);
	}
}
