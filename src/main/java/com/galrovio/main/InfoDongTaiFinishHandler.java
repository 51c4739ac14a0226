/*
 * Handler that finishes the activity on any message it receives, whatever its what code or
 * payload.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class InfoDongTaiFinishHandler extends Handler {
	final InfoDongTaiActivity activity;

	InfoDongTaiFinishHandler(InfoDongTaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
