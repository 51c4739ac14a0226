/*
 * Dismisses InstallActivity's exit popup on click; the null check makes the click harmless when
 * the popup was never created.
 */
package com.galrovio.member;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
	
	private final InstallActivity activity;
	DismissPopupClickListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (this.activity.exitVerifyPopup != null) {
			this.activity.exitVerifyPopup.dismiss();
		}
	}
}
