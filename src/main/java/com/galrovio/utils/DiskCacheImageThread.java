package com.galrovio.utils;

import android.os.Handler;

/**
 * Loads a head image through the disk cache into the memory cache: the job of BitmapLoadThread,
 * under the name displayHeadImage uses.
 */
class DiskCacheImageThread extends BitmapLoadThread {

	DiskCacheImageThread(SyncImageLoader loader, String key, String url, int width,
			int height, Handler handler) {
		super(loader, key, url, width, height, handler);
	}
}
