/*
 * Closes the Bask_awardActivity it was built with when the attached view is clicked, returning to
 * the previous screen in the back stack.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class BaskAwardBackListener implements OnClickListener {
    final Bask_awardActivity activity;

    BaskAwardBackListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
