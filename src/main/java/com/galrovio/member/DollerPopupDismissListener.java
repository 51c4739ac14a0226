/*
 * Resets the DollerActivity window alpha to 1f when one of its popups is dismissed, writing the
 * modified attributes back so the screen shows fully opaque.
 */
package com.galrovio.member;

import android.view.WindowManager;
import android.widget.PopupWindow;

class DollerPopupDismissListener implements PopupWindow.OnDismissListener {
    final DollerActivity activity;

    DollerPopupDismissListener(DollerActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
