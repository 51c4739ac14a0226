package com.galrovio.utils;

import android.view.View;

/**
 * Dismisses the held popup on any click of the view it is attached to.
 */
class PopupDismissListener2 implements View.OnClickListener {

	final SharePopupWindow popupWindow;

	PopupDismissListener2(SharePopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
