package com.galrovio.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows a head image for SyncImageLoader.displayHeadImage: what 0 carries a bitmap found in the
 * memory cache, what 3 one that BitmapLoadThread loaded. Create it on the UI thread.
 */
class DisplayHeadImageHandler extends ImageViewHandler {

	private final ImageView imageView;

	DisplayHeadImageHandler(SyncImageLoader loader, ImageView imageView) {
		super(loader, imageView);
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			imageView.setImageBitmap((Bitmap) msg.obj);
		} else {
			super.handleMessage(msg);
		}
	}
}
