/*
 * Runs off the UI thread to download the image at the activity's URL, hands the bitmap to the
 * activity's handler for display and stores it in the activity's bitmap cache.
 */
package com.galrovio.member;

import android.graphics.Bitmap;
import android.os.Message;

import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.Logger;

class ImageLoadThread extends Thread {
	final ShowBigImageActivity activity;

	ImageLoadThread(ShowBigImageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			// 下载图片
			Bitmap bitmap = HttpUtil.loadBitmap(activity.imageUrl, 1);

			// 将Bitmap对象添加到消息队列中
			Message msg = new Message();
			msg.obj = bitmap;
			activity.handler.sendMessage(msg);
			// The cache is keyed by the same URL, so later lookups for that URL find this bitmap.
			activity.bitmapCache.put(activity.imageUrl, bitmap);
			Logger.logInfo(ShowBigImageActivity.TAG, "消息已经发出去了");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is logged and this thread ends without a bitmap.
			Logger.logInfo(ShowBigImageActivity.TAG, "image load failed: " + e);
		}
	}
}
