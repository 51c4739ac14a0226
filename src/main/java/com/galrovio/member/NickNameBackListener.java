/*
 * Finishes the UpdateNickNameActivity on click without going through the save path, so an edited
 * nickname is not stored.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class NickNameBackListener implements OnClickListener {
    final UpdateNickNameActivity activity;

    NickNameBackListener(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }//直接返回上一个页面
}
