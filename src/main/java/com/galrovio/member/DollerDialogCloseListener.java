/*
 * Dismisses DollerActivity's checkPopup on click; there is no null check, so the popup must have
 * been created before this listener can fire.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class DollerDialogCloseListener implements OnClickListener {
    final DollerActivity activity;

    DollerDialogCloseListener(DollerActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        activity.checkPopup.dismiss();
    }
}
