/*
 * Push message handler that reposts each custom message to the main looper, where a runnable
 * passes it to the activity's handlePushMessage.
 */
package com.galrovio.main;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class MainFrameMessageHandler extends UmengMessageHandler {
	final MainFrame activity;

	MainFrameMessageHandler(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public void dealWithCustomMessage(Context context, final UMessage msg) {
		new Handler(activity.getMainLooper())
				.post(new MainFrameMessageRunnable(this, msg));
	}
}
