/*
 * Closes the award room screen on click by finishing its activity.
 */
package com.galrovio.member;

import android.view.View;

class AwardRoomCloseListener implements android.view.View.OnClickListener {
	final AwardRoomActivity activity;

	AwardRoomCloseListener(AwardRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
