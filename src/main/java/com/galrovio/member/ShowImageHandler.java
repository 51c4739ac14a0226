/*
 * Takes the downloaded bitmap from msg.obj on the handler's thread, keeps it as the activity's
 * current bitmap and shows it in the image view.
 */
package com.galrovio.member;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galrovio.utils.Logger;

class ShowImageHandler extends Handler {
	final ShowBigImageActivity activity;

	ShowImageHandler(ShowBigImageActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {

		activity.currentBitmap = (Bitmap) msg.obj;
		activity.imageView.setImageBitmap(activity.currentBitmap);
		Logger.logInfo(ShowBigImageActivity.TAG, "imageView已经设置了");
	}
};
