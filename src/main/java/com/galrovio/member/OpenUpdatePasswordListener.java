/*
 * Opens the UpdatePassword screen from InstallActivity, which is not finished and so stays
 * underneath.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

class OpenUpdatePasswordListener implements View.OnClickListener {
	private final InstallActivity activity;
	OpenUpdatePasswordListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, UpdatePassword.class);
		this.activity.startActivity(intent);
	}
}
