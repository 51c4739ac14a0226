package com.galrovio.utils;

import android.widget.ImageView;

/**
 * Shows the bitmap CacheImageThread loads for SyncImageLoader.displayImageByResource. The threads send what 3 with the bitmap in obj, so this is ImageViewHandler; create it on
 * the UI thread.
 */
class DisplayImageHandler3 extends ImageViewHandler {

	DisplayImageHandler3(SyncImageLoader loader, ImageView imageView) {
		super(loader, imageView);
	}
}
