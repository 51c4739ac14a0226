/*
 * Finishes the FrientDataActivity it holds when the attached view is clicked; it keeps no state
 * beyond that reference.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class FrientDataBackListener implements OnClickListener {
    final FrientDataActivity activity;

    FrientDataBackListener(FrientDataActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        activity.finish();
    }
}
