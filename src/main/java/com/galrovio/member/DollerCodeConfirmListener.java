/*
 * Confirms the code typed for the selected coupon in DollerActivity: valid input triggers
 * useCoupon with the id of the coupon at itemIndex, and otherwise an error is shown.
 */
package com.galrovio.member;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

class DollerCodeConfirmListener implements OnClickListener {
    final DollerActivity activity;

    DollerCodeConfirmListener(DollerActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Input is accepted only when its trimmed length is exactly 6, and itemIndex must already
        // have been set by a coupon tap.
        if (activity.checkCodeInput.getText().toString().trim() != "" && activity.checkCodeInput.getText().toString().trim().length() == 6) {
            activity.useCoupon(activity.coupons.get(activity.itemIndex).getId());
        } else {
            // On rejection the message turns red and the field is emptied for a fresh attempt.
            activity.tab1Text.setText("输入错误，请重新输入");
            activity.tab1Text.setTextColor(Color.RED);
            activity.checkCodeInput.setText("");
        }
    }
}
