/*
 * Asks the server about the praise state of the current member for the photo, then forwards the
 * answer to the activity's handler, using the returned count directly as the message code.
 */
package com.galrovio.photo;

import android.os.Message;

import com.galrovio.api.MembersApi;
import com.galrovio.utils.AppPreferences;

class PraiseCheckRunnable implements Runnable {
	final OpusDetailActivity activity;

	PraiseCheckRunnable(OpusDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int count = MembersApi
				.getPraiseCount(activity.photoId, AppPreferences.getMembers(activity).getId());
		Message msg = new Message();
		msg.what = count;
		activity.handler.sendMessage(msg);
	}
}
