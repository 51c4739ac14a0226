/*
 * Runnable posted to the main looper that hands one push message to the owning handler's activity.
 */
package com.galrovio.main;

import com.umeng.message.entity.UMessage;

class MainFrameMessageRunnable implements Runnable {
	final MainFrameMessageHandler owner;
	private final UMessage msg;

	MainFrameMessageRunnable(MainFrameMessageHandler owner, UMessage msg) {
		this.owner = owner;
		this.msg = msg;
	}

	@Override
	public void run() {
		owner.activity.handlePushMessage(msg);
	}
}
