/*
 * Opens StayFocusFriendActivity for a result when the network is available, and otherwise shows a
 * toast instead of navigating.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.NetworkUtils;

/**
 * 添加关注好友点击事件监听器，跳转到StayFocusFriendActivity
 */
class FocusFriendAddClickListener implements View.OnClickListener {
    final MyFocusFriendActivity activity;
    FocusFriendAddClickListener(MyFocusFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(NetworkUtils.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, StayFocusFriendActivity.class);
            // The result comes back to MyFocusFriendActivity under request code 100, so its result
            // handling must match that code.
            activity.startActivityForResult(intent, 100);
        } else {
            Toast toast = Toast.makeText(activity, "没有网络，无法跳转", 1000);
            toast.show();
        }
    }
}
