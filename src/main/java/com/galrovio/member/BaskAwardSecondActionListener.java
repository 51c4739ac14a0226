/*
 * Click handler for the second popup action of Bask_awardActivity; it only delegates to the
 * activity's pickImage method.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class BaskAwardSecondActionListener implements OnClickListener {
    final Bask_awardActivity activity;

    BaskAwardSecondActionListener(Bask_awardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        //相册选择
        activity.pickImage();
    }
}
