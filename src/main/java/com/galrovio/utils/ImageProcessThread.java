package com.galrovio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

/**
 * Downloads one image, scales it to the given width (the screen width when width is 0 or less)
 * keeping its proportions, and posts it to the handler with what 3.
 */
class ImageProcessThread extends Thread {

	final SyncImageLoader loader;

	private final String url;
	private final Context context;
	private final int width;
	private final Handler handler;

	ImageProcessThread(SyncImageLoader loader, String url, Context context, int width,
			Handler handler) {
		this.loader = loader;
		this.url = url;
		this.context = context;
		this.width = width;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap = loader.loadBitmap(url);
			if (bitmap == null) {
				return;
			}
			int targetWidth = width > 0 ? width
					: context.getResources().getDisplayMetrics().widthPixels;
			int targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
			bitmap = BitmapSampler.zoomBitmap(bitmap, targetWidth, targetHeight);
			handler.sendMessage(handler.obtainMessage(3, bitmap));
		} catch (RuntimeException e) {
			Log.e("cache", "加载图片失败：" + url, e);
		}
	}
}
