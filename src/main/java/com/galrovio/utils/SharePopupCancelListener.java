/*
 * Click listener that dismisses its SharePopupWindow, whichever view was clicked.
 */
package com.galrovio.utils;

import android.view.View;

class SharePopupCancelListener implements View.OnClickListener {

	final SharePopupWindow popupWindow;

	SharePopupCancelListener(SharePopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
