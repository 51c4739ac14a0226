/*
 * Asks MembersApi for the praise count of the fragment's photoId for the member stored in
 * AppPreferences, then delivers that number as the what field of a Message to the fragment's
 * handler.
 */
package com.galrovio.fragment4app;

import android.os.Message;

import com.galrovio.api.MembersApi;
import com.galrovio.utils.AppPreferences;

class LatestSyncRunnable implements Runnable {

	LatestSyncRunnable(OpusLatestFragment opusLatestFragment) {
		this.fragment=opusLatestFragment;
	}

	final OpusLatestFragment fragment;

	@Override
	public void run() {
		int result = MembersApi.getPraiseCount(fragment.photoId,
				AppPreferences.getMembers(fragment.getHostContext()).getId());
                Message msg = new Message();
                msg.what = result;
                fragment.handler.sendMessage(msg);
	}

}
