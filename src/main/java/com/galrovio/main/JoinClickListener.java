package com.galrovio.main;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galrovio.utils.ActivityIdHolder;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.FileUtils;

class JoinClickListener implements View.OnClickListener {
	final ActiveDetailsActivity activity;

	JoinClickListener(ActiveDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Joining starts with a photo: the camera writes into photoFile, and request code 300
		// hands it on to PhotographReleaseActivity, which reads the saved activity id.
		AppPreferences.setActivityId(activity, ActivityIdHolder.getId());
		Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.photoFile = FileUtils.createFile("dcim", String.valueOf(System.currentTimeMillis()));
		take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
		activity.startActivityForResult(take, 300);
	}
}
