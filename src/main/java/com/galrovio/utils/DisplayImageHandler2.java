package com.galrovio.utils;

import android.widget.ImageView;

/**
 * Shows the bitmap UrlImageCacheThread loads for SyncImageLoader.displayImageFromName. The threads send what 3 with the bitmap in obj, so this is ImageViewHandler; create it on
 * the UI thread.
 */
class DisplayImageHandler2 extends ImageViewHandler {

	DisplayImageHandler2(SyncImageLoader loader, ImageView imageView) {
		super(loader, imageView);
	}
}
