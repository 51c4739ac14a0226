package com.galrovio.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

/**
 * Downloads one image at its own size and posts it to the handler with what 3. When cache is
 * true the bitmap is also kept in the loader's memory cache under its URL.
 */
class UrlImageCacheThread extends Thread {

	final SyncImageLoader loader;

	private final String url;
	private final boolean cache;
	private final Handler handler;

	UrlImageCacheThread(SyncImageLoader loader, String url, boolean cache, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.cache = cache;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap = loader.loadBitmap(url);
			if (bitmap != null) {
				if (cache) {
					loader.putBitmap(url, bitmap);
				}
				handler.sendMessage(handler.obtainMessage(3, bitmap));
			}
		} catch (RuntimeException e) {
			Log.e("cache", "加载图片失败：" + url, e);
		}
	}
}
