package com.galrovio.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {
	final PhotosAllActivity activity;

	CloseReceiver(PhotosAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast posts an empty message to the activity's handler, which closes it.
		activity.handler.sendMessage(activity.handler.obtainMessage());
	}
}
