/*
 * Click listener for DollerActivity whose body does nothing, so attaching it makes a view take
 * taps without any action.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class DollerEmptyClickListener implements OnClickListener {
    final DollerActivity activity;

    DollerEmptyClickListener(DollerActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // 不处理了
    }
}
