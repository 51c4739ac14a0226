/*
 * Broadcast receiver that copies the updated review and praise counts from a received Photo into
 * the matching entry of the activity's photo list, then refreshes the adapter.
 */
package com.galrovio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrovio.base.Photo;
import com.galrovio.utils.Logger;

class InfoDongTaiReceiver extends BroadcastReceiver {
	final InfoDongTaiActivity activity;

	InfoDongTaiReceiver(InfoDongTaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logVerbose(InfoDongTaiActivity.class.getSimpleName(), "收到广播");

		if (intent.getExtras() != null && activity.photos != null && activity.adapter != null) {
			Bundle b = intent.getExtras();
			// A missing "position" extra reads as 0. The update is skipped when the position is
			// negative or no Photo arrives under "count".
			int pos = b.getInt("position");
			Photo photo = (Photo) b.getSerializable("count");

			if (pos >= 0 && photo != null) {
				if (activity.photos != null && activity.photos.get(pos) != null) {
					activity.photos.get(pos).setReview(photo.getReview());
					activity.photos.get(pos).setPraise(photo.getPraise());
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
