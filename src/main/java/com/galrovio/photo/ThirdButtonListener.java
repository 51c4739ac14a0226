package com.galrovio.photo;

import android.content.Intent;
import android.view.View;

class ThirdButtonListener implements View.OnClickListener {
	final PhotosAllActivity activity;

	ThirdButtonListener(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Picks a picture from the gallery; request 100 comes back to handleImageUri.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 100);
	}
}
