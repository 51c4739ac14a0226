package com.galrovio.utils;

import android.widget.ImageView;

/**
 * Shows the bitmap NetworkImageThread loads for SyncImageLoader.displayImage. The threads send what 3 with the bitmap in obj, so this is ImageViewHandler; create it on
 * the UI thread.
 */
class DisplayImagetHandler extends ImageViewHandler {

	DisplayImagetHandler(SyncImageLoader loader, ImageView imageView) {
		super(loader, imageView);
	}
}
