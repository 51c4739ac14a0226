package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;

import com.galrovio.photo.PhotosAllActivity;

class ShowAllPhotosClickListener implements View.OnClickListener {
	final ActiveDetailsFragment fragment;

	ShowAllPhotosClickListener(ActiveDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Opens every work of this activity; PhotosAllActivity reads the "activityId" string extra.
		Intent photoAll = new Intent(fragment.activity, PhotosAllActivity.class);
		photoAll.putExtra("activityId", fragment.activityId);
		fragment.startActivity(photoAll);
	}
}
