/*
 * Popup dismiss listener that restores InstallActivity's window to full opacity (alpha 1) when the
 * popup closes.
 */
package com.galrovio.member;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupAlphaResetListener implements PopupWindow.OnDismissListener {
	private final InstallActivity activity;
	PopupAlphaResetListener(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDismiss() {
		/** 恢复窗口的透明度 */
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
