/*
 * Worker thread that makes sure one image is in the loader's disk cache under its key, downloading
 * it from the URL if it is absent. It then decodes the cached file down to the requested size,
 * stores the bitmap in the loader's memory cache under the URL, and posts it to the handler with
 * what 3. The caches belong to the shared loader.
 */
package com.galrovio.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrovio.cache.disk.DiskCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class BitmapLoadThread extends Thread {

	final SyncImageLoader loader;

	private final String key;
	private final String url;
	private final int width;
	private final int height;
	private final Handler handler;

	BitmapLoadThread(SyncImageLoader loader, String key, String url,int width,
			int height, Handler handler) {
		this.loader = loader;
		this.key = key;
		this.url = url;
		this.width = width;
		this.height = height;
		this.handler = handler;
	}

	@Override
	public void run() {

		try {
			/**** 将图片写入磁盘缓存*****/
			if (loader.diskCache.get(key) == null) {
				// 获取编辑器
				DiskCache.DiskCacheEditor editor = loader.diskCache.edit(key);
				if (editor != null) {
					// Entry index 0 matches the ".0" suffix used below to find the file.
					OutputStream outputStream = editor.newOutputStream(0);
					// Commits only after a full download; abort discards a partial write.
					if (HttpUtil.downloadToStream(url, outputStream, width, height)) {
						// 提交修改
						editor.commit();
					} else {
						// 取消修改
						editor.abort();
					}
				}
				// 将内存中的数据同步到磁盘
				loader.diskCache.flush();
			}

			/**** 将磁盘缓存 的图片读入内存缓存*****/

			if (loader.diskCache.get(key) != null) {
				// The cached file is located from cachePath, the key and entry index 0.
				File file = new File(loader.cachePath + File.separator + key
						+ ".0");
				if (file != null) {

					Log.i("cache", "file.exists() == " + file.exists());

					// A view not yet measured gives height 0; 240 stands in, as a 0 by 0 request
					// never ends calculateInSampleSize's doubling.
					Bitmap bitmap = BitmapSampler.decodeSampledBitmap(file.getPath(), width, height > 0 ? height : 240);

					if (bitmap != null) {

						// The memory cache is keyed by url while the disk cache uses key.
						loader.lruCache.put(url, bitmap);
						Log.i("cache", "将" + file.getPath() + "放入Lrucache缓存中");
						Log.i("cache", "此时LruCache的大小是：" + loader.lruCache.size());
						Message msg = handler.obtainMessage(3, bitmap);
						handler.sendMessage(msg);
					}
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
