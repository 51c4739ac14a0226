/*
 * Click handler for the first popup action of Bask_awardActivity; it only delegates to the
 * activity's takePhoto method and keeps no state of its own.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class BaskAwardFirstActionListener implements OnClickListener {
    final Bask_awardActivity activity;

    BaskAwardFirstActionListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        //拍照
        activity.takePhoto();
    }
}
