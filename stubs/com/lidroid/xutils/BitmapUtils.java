/*
 * Stand-in for xUtils 2 image loading (com.lidroid.xutils.BitmapUtils), handing on to Universal
 * Image Loader: the memory cache it clears is ImageLoader's, and its cache switches make the
 * display options it holds for ImageLoader.
 */
package com.lidroid.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	private final Context context;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;
	private DisplayImageOptions displayOptions;

	public BitmapUtils(Context context) {
		this.context = context;
		buildOptions();
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		buildOptions();
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		buildOptions();
		return this;
	}

	public void clearMemoryCache() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
		}
	}

	private void buildOptions() {
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(memoryCacheEnabled)
				.cacheOnDisk(diskCacheEnabled).build();
	}
}
