package com.galrovio.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrovio.base.Photo;

class UpdateReceiver extends BroadcastReceiver {
	final PhotosAllActivity activity;

	UpdateReceiver(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Sent by PhotoDetailsActivity on back: the Photo with its new counts under "count" and
		// the row under "position"; only the review and praise values are copied into that row.
		if (intent.getExtras() != null && activity.photos != null && activity.photoAdapter != null) {
			Bundle b = intent.getExtras();
			int pos = b.getInt("position");
			Photo photo = (Photo) b.getSerializable("count");
			if (pos >= 0 && pos < activity.photos.size() && photo != null) {
				activity.photos.get(pos).setReview(photo.getReview());
				activity.photos.get(pos).setPraise(photo.getPraise());
				activity.photoAdapter.notifyDataSetChanged();
			}
		}
	}
}
