/*
 * Handler tied to one ImageView that shows the Bitmap carried by messages with what 3, as posted
 * by BitmapLoadThread; other messages are ignored.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

class ImageViewHandler extends Handler {
	final SyncImageLoader loader;

	private final ImageView imageView;

	ImageViewHandler(SyncImageLoader loader, ImageView imageView) {
		this.loader = loader;
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3) {
			Log.e("cache", "msg == 3");
			imageView.setImageBitmap((Bitmap) msg.obj);
		}
	}
}
