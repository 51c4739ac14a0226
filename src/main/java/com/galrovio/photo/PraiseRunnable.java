package com.galrovio.photo;

import android.os.Message;

import com.galrovio.api.MembersApi;

class PraiseRunnable implements Runnable {
	final PhotoDetailsActivity activity;

	PraiseRunnable(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The server's count is sent as msg.what: MessageHandler reads 0 as allowed, 1 as already
		// praised and -1 as a network error.
		int count = MembersApi.getPraiseCount(activity.photoId, activity.memberId);
		Message msg = new Message();
		msg.what = count;
		activity.handler.sendMessage(msg);
	}
}
