/*
 * Stops following one friend: reads the row position from the view's Integer tag, stores it and
 * that friend's id on MyFocusFriendActivity, then calls deleteFriend.
 */
package com.galrovio.member;

import android.view.View;

import com.galrovio.utils.Logger;

class FocusFriendCancelClickListener implements View.OnClickListener {
    final MyFocusFriendActivity activity;
    FocusFriendCancelClickListener(MyFocusFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.selectedPosition = (Integer) v.getTag();
        // recordid看作好友的id
        activity.deleteFriendId = activity.friends.get(activity.selectedPosition).getId();
        Logger.logVerbose("MyFocusFriendActivity", "取消关注recordid = " + activity.deleteFriendId);
        // Both fields are assigned first, so they hold this row's values by the time deleteFriend
        // runs.
        activity.deleteFriend();
    }
}
