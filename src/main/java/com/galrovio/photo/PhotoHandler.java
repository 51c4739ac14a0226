/*
 * Closes its PhotosAllActivity when any message arrives, whatever its what code or payload.
 */
package com.galrovio.photo;

import android.os.Handler;
import android.os.Message;

class PhotoHandler extends Handler {
	final PhotosAllActivity activity;

	PhotoHandler(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
