/*
 * Dismisses the Bask_awardActivity's popupWindow on click; the null check makes a tap harmless
 * when no popup has been created yet.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class BaskAwardDialogDismissListener implements OnClickListener {
    final Bask_awardActivity activity;

    BaskAwardDialogDismissListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.popupWindow != null){
            activity.popupWindow.dismiss();
        }
    }
}
