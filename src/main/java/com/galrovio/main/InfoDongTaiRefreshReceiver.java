/*
 * Receiver that turns any broadcast into an empty message on the activity's handler, so the
 * follow-up work runs on that handler's looper thread.
 */
package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InfoDongTaiRefreshReceiver extends BroadcastReceiver {
	final InfoDongTaiActivity activity;

	InfoDongTaiRefreshReceiver(InfoDongTaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handler.sendMessage(activity.handler.obtainMessage());
	}
}
