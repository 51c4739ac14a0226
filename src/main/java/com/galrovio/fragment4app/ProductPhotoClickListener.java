package com.galrovio.fragment4app;

import android.content.Intent;
import android.view.View;

import com.galrovio.main.ImagePagerActivity;
import com.galrovio.utils.UrlUtils;

class ProductPhotoClickListener implements View.OnClickListener {
	final ActiveDetailsFragment fragment;

	ProductPhotoClickListener(ActiveDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Nothing to show before the details have loaded a product picture.
		if (fragment.photoUrls == null || "".equals(fragment.photoUrls)) {
			return;
		}
		// The pager reads the relative image paths from "bitmap" and the first index from
		// "position".
		Intent intent = new Intent(fragment.activity, ImagePagerActivity.class);
		intent.putStringArrayListExtra("bitmap", UrlUtils.splitUrls(fragment.photoUrls));
		intent.putExtra("position", 0);
		fragment.startActivity(intent);
	}
}
