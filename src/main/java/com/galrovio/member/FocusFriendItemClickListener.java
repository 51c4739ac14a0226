/*
 * Opens FrientDataActivity for the friend whose list position is stored as the clicked view's
 * Integer tag, but only while the network is available; offline it shows a toast and stays put.
 * The friend's id, nickname and picture are read from activity.friends at that position and passed
 * as the memberid, nickname and picture extras.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.Logger;
import com.galrovio.utils.NetworkUtils;

/**
 * 好友项点击监听器，查看好友资料
 */
class FocusFriendItemClickListener implements View.OnClickListener {
    final MyFocusFriendActivity activity;
    FocusFriendItemClickListener(MyFocusFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 网络判断
        if(NetworkUtils.isNetworkAvailable(activity)) {// 有网络
            int index = (Integer) v.getTag();
            Logger.logError("MyFocusFriendActivity", "查看好友动态,ndex = " + index + "的好友资料");
            // The id is converted to a String, so the extra is stored as a String rather than a
            // number and must be read back as one.
            String memberid = String.valueOf(activity.friends.get(index).getId());
            String picture = activity.friends.get(index).getImg();
            String nickname = activity.friends.get(index).getNickName();
            // 进入单个好友动态信息
            Intent intent = new Intent(activity.getApplicationContext(), FrientDataActivity.class);
            intent.putExtra("memberid", memberid);
            intent.putExtra("nickname", nickname);
            intent.putExtra("picture", picture);
            activity.startActivity(intent);
        } else {// 没有网络就给出提示
            Toast toast = Toast.makeText(activity, "没有网络，无法跳转", 1000);
            toast.show();
        }
    }
}
