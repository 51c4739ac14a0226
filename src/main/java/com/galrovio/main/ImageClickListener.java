package com.galrovio.main;

import android.content.Intent;
import android.view.View;

import com.galrovio.base.Photo;
import com.galrovio.photo.PhotoDetailsActivity;

class ImageClickListener implements View.OnClickListener {
	final MainRecommend activity;

	ImageClickListener(MainRecommend activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The picture's tag is its row position. The flag names this screen, so the details screen
		// answers with the "com.galrovio.broadcast.updatadataMainRecommend" broadcast.
		int position = (Integer) v.getTag();
		Photo photo = activity.photos.get(position);
		Intent intent = new Intent(activity, PhotoDetailsActivity.class);
		intent.putExtra("photoid", photo.getPhotoId());
		intent.putExtra("memberid", photo.getMemberId());
		intent.putExtra("activityid", photo.getActivityId());
		intent.putExtra("position", position);
		intent.putExtra("flag", MainRecommend.class.getSimpleName());
		activity.startActivity(intent);
	}
}
