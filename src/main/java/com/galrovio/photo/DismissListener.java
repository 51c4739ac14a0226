/*
 * Undoes PhotoDetailsActivity's window dimming whenever its popup is dismissed, however it closes.
 */
package com.galrovio.photo;

import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	final PhotoDetailsActivity activity;

	DismissListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		// Puts the window back to full opacity after dimBackground.
		layoutParams.alpha = 1.0f;
		// Setting the attributes back is what applies the new alpha to the window.
		activity.getWindow().setAttributes(layoutParams);
	}
}
