/*
 * Submit button handler for Bask_awardActivity: submit is called only while the activity's
 * uploading flag is true, and otherwise the tap is ignored.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class BaskAwardSubmitListener implements OnClickListener {
    final Bask_awardActivity activity;

    BaskAwardSubmitListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        if (activity.uploading) {
            activity.submit();
        }
    }
}
