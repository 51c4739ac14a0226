/*
 * Restores the OpusDetailActivity window to full opacity when a popup closes, undoing any dimming
 * applied while the popup was open.
 */
package com.galrovio.photo;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final OpusDetailActivity activity;

	PopupDismissListener(OpusDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		activity.getWindow().setAttributes(layoutParams);
	}
}
