/*
 * Popup dismiss listener that sets the personal info window's alpha back to 1f, fully opaque.
 */
package com.galrovio.main;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PersonalInfoPopupDismissListener implements PopupWindow.OnDismissListener {

	final PersonalInfo info;

	PersonalInfoPopupDismissListener(PersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onDismiss() {

		// The attributes must be written back to the window for the new alpha to take effect.
		WindowManager.LayoutParams lp = info.getWindow().getAttributes();
		lp.alpha = 1f;
		info.getWindow().setAttributes(lp);

	}
}
