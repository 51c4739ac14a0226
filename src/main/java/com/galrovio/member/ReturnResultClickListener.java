/*
 * Finishes the friend screen with result code 100 and returns the number of follows made in the
 * "success" extra.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

class ReturnResultClickListener implements android.view.View.OnClickListener {
	final StayFocusFriendActivity activity;

	ReturnResultClickListener(StayFocusFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("success", activity.followedCount);
		// The calling activity receives 100 as the result code in onActivityResult, not RESULT_OK.
		activity.setResult(100, intent);
		activity.finish();
	}

}
