/*
 * Cancel button of the list popup: it clears sessionFlag, which StartClickListener checks before
 * showing the exit popup, and dismisses compileListPopupwindow.
 */
package com.galrovio.member;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
	private final InstallActivity activity;
	CancelDialogClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		activity.sessionFlag = false;
		activity.compileListPopupwindow.dismiss();
	}
}
