/*
 * Popup dismiss listener that restores the talk publishing window's alpha to 1f by writing the
 * changed attributes back to the window.
 */
package com.galrovio.main;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PublishTalkPopupDismissListener implements PopupWindow.OnDismissListener {

	final PublisTalkActivity activity;

	PublishTalkPopupDismissListener(PublisTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
