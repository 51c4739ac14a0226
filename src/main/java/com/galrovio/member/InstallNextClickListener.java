/*
 * Next-button handler of InstallActivity: it copies the member's id and phone when a member is
 * loaded, keeping the earlier values otherwise, then shows the bind popup.
 */
package com.galrovio.member;

import android.view.View;
import android.view.View.OnClickListener;

class InstallNextClickListener implements OnClickListener {
    final InstallActivity activity;

    InstallNextClickListener(InstallActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.member != null) {
            activity.memberId = activity.member.getId();
            activity.phone = activity.member.getTelphone();
        }

        // 显示绑定框
        activity.unbindMode = false;
        // The unbindMode flag is set to false just before this call, so showBindPopup sees the
        // bind setting.
        activity.showBindPopup();
    }

}
