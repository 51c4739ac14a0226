/*
 * Memory cache whose maxSize is a byte budget: each bitmap costs rowBytes times height, so 100
 * rows of 400 bytes weigh 40000.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	final SyncImageLoader loader;

	BitmapLruCache(SyncImageLoader loader, int maxSize) {
		super(maxSize);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapByteCount(key, value);
	}

	protected int bitmapByteCount(String url, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

}
