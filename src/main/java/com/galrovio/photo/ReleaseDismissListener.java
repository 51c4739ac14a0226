package com.galrovio.photo;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Puts the window back to full opacity when the bind-phone popup closes.
 */
class ReleaseDismissListener implements PopupWindow.OnDismissListener {
	final PhotographReleaseActivity activity;

	ReleaseDismissListener(PhotographReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		activity.getWindow().setAttributes(layoutParams);
	}
}
