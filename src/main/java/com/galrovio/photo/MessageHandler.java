/*
 * Receives the praise check that PraiseRunnable runs off the main thread, using the server's count
 * as what, and either starts PraiseTask or reports why no praise is sent.
 */
package com.galrovio.photo;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final PhotoDetailsActivity activity;

	MessageHandler(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only 0 sends the praise; -1 and 1 show a toast and release praising.
		switch (msg.what) {
		case 0:
			activity.new PraiseTask().execute();
			break;
		case -1:
			activity.showToast("网络异常,请重试");
			// Clearing praising lets ZanClickListener accept the next tap; in case 0 the flag is
			// left set here while PraiseTask runs.
			activity.praising = false;
			break;
		case 1:
			activity.showToast("您已经点过赞了,明天再来吧!");
			activity.praising = false;
			break;
		}
	}
}
