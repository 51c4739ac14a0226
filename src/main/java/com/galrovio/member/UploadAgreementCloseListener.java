/*
 * Finishes the UploadAgreement activity it holds when the attached view is clicked; it keeps no
 * other state.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class UploadAgreementCloseListener implements OnClickListener {
    final UploadAgreement activity;

    UploadAgreementCloseListener(UploadAgreement activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
