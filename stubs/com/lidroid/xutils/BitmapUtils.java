/*
 * Stand-in for xUtils 2 image loading (com.lidroid.xutils.BitmapUtils), handing on to Universal
 * Image Loader: the memory cache it clears is ImageLoader's. Its cache switches govern only the
 * images it displays itself, and the app displays none through it, so they keep nothing.
 */
package com.lidroid.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		return this;
	}

	public void clearMemoryCache() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
		}
	}
}
