/*
 * Receiver that turns any broadcast into an empty message on the activity's unreadHandler, so the
 * work runs on that handler's looper thread.
 */
package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainFrameReceiver extends BroadcastReceiver {
	final MainFrame activity;

	MainFrameReceiver(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.unreadHandler.sendMessage(activity.unreadHandler.obtainMessage());
	}
}
