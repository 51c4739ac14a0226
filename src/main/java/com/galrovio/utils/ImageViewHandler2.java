package com.galrovio.utils;

import android.widget.ImageView;

/**
 * Shows the bitmap ImageProcessThread loads for SyncImageLoader.displayImageWithContext. The threads send what 3 with the bitmap in obj, so this is ImageViewHandler; create it on
 * the UI thread.
 */
class ImageViewHandler2 extends ImageViewHandler {

	ImageViewHandler2(SyncImageLoader loader, ImageView imageView) {
		super(loader, imageView);
	}
}
