/*
 * Finishes the FrientDetailDataActivity it holds when the attached view is clicked; no other state
 * is touched.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class FrientDetailBackListener implements OnClickListener {
    final FrientDetailDataActivity activity;

    FrientDetailBackListener(FrientDetailDataActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        activity.finish();
    }
}
