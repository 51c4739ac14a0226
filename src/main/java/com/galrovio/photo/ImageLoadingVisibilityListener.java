/*
 * Ties the visibility of OpusDetailActivity's locationLayout to the outcome of a Universal Image
 * Loader request: the layout is shown once the image has loaded and hidden when loading fails.
 */
package com.galrovio.photo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadingVisibilityListener implements ImageLoadingListener {
	final OpusDetailActivity activity;

	ImageLoadingVisibilityListener(OpusDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Start and cancel leave the layout unchanged, so a cancelled load keeps whatever visibility
	 * the last finished load set.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.locationLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.locationLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

}
