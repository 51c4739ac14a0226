/*
 * Dismiss listener that resets InstallActivity's window alpha to 1, making the window fully opaque
 * after a popup closes. It does the same work as PopupAlphaResetListener.
 */
package com.galrovio.member;

import android.view.WindowManager;
import android.widget.PopupWindow;

class WindowAlphaResetListener implements PopupWindow.OnDismissListener {
	private final InstallActivity activity;
	WindowAlphaResetListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
