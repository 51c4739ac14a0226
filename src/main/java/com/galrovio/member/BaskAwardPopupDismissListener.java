/*
 * Restores the Bask_awardActivity window's alpha to 1f whenever its popup closes, so the screen is
 * drawn fully opaque again. It copies the current attributes, changes only alpha and writes them
 * back.
 */
package com.galrovio.member;

import android.view.WindowManager;
import android.widget.PopupWindow;

class BaskAwardPopupDismissListener implements PopupWindow.OnDismissListener {
    final Bask_awardActivity activity;

    BaskAwardPopupDismissListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
