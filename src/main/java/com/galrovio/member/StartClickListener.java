/*
 * Shows InstallActivity's exit popup on click unless sessionFlag is set; CancelDialogClickListener
 * clears that flag.
 */
package com.galrovio.member;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	private final InstallActivity activity;
	StartClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(!this.activity.sessionFlag){
			activity.showExitPopup();
		}
	}
}
