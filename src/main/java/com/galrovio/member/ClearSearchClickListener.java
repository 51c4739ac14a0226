/*
 * Empties the friend search box when clicked; it does not reload or clear the friend list already
 * shown.
 */
package com.galrovio.member;

import android.view.View;

class ClearSearchClickListener implements android.view.View.OnClickListener {
	final StayFocusFriendActivity activity;

	ClearSearchClickListener(StayFocusFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
