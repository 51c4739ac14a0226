package com.galrovio.main;

import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	final HotTalkDetailsActivity activity;

	DismissListener(HotTalkDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// dimBackground darkened the window when the popup opened; full opacity comes back here.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
