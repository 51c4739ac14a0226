package com.galrovio.utils;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Gets one image through SyncImageLoader.getCachedBitmap (memory cache first, else a download)
 * and posts it to the handler with what 3.
 */
class CacheImageThread extends Thread {

	final SyncImageLoader loader;

	private final String url;
	private final Handler handler;

	CacheImageThread(SyncImageLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = loader.getCachedBitmap(url);
		if (bitmap != null) {
			handler.sendMessage(handler.obtainMessage(3, bitmap));
		}
	}
}
