package com.galrovio.member;

import android.view.View;

/**
 * Passes the tap to LoginActivity.handleClick.
 */
class LoginClickListener implements View.OnClickListener {
	private final LoginActivity activity;
	LoginClickListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.handleClick();
	}
}
