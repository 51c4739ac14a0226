package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.photo.PhotosAllActivity;
import com.galrovio.utils.ActivityIdHolder;

class ShowAllClickListener implements View.OnClickListener {
	final ActiveDetailsActivity activity;

	ShowAllClickListener(ActiveDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every work of the activity shown; PhotosAllActivity reads the "activityId" string extra.
		Intent intent = new Intent(activity, PhotosAllActivity.class);
		intent.putExtra("activityId", ActivityIdHolder.getId());
		activity.startActivity(intent);
	}
}
