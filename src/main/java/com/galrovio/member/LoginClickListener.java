/*
 * The click is handed wholly to LoginActivity; the clicked view is not read.
 */
package com.galrovio.member;

import android.view.View;

/**
 * Closes the login hint overlay (LoginActivity.unregisterLoginReceiver).
 */
class LoginClickListener implements View.OnClickListener {
	private final LoginActivity activity;
	LoginClickListener(LoginActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.unregisterLoginReceiver();
	}
}
