/*
 * Click listener tied to an AwardRoomActivity; its onClick body is empty, so a tap on the attached
 * view has no effect.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class AwardRoomClickListener implements OnClickListener {

    final AwardRoomActivity activity;

    AwardRoomClickListener(AwardRoomActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
