/*
 * Starts a friend search with the trimmed text of the search box. The text is always stored as
 * pendingKey, but only with network does it become searchKey and trigger a reload; offline a
 * dialog is shown and the current list is left untouched.
 */
package com.galrovio.member;

import android.view.View;

import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

/**
 * 搜索框点击监听器
 */
class FocusFriendSearchClickListener implements View.OnClickListener {
    final MyFocusFriendActivity activity;
    FocusFriendSearchClickListener(MyFocusFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.pendingKey = activity.searchEdit.getText().toString().trim();
        if(NetworkUtils.isNetworkAvailable(activity)) {
            // 如果有网络则清空列表后从第一页重新查询
            activity.searchKey = activity.pendingKey;
            activity.friends.clear();
            activity.friendAdapter.notifyDataSetChanged();
            // The list is emptied and the adapter notified before paging restarts at 1, so
            // loadFriends fills an empty list from the first page.
            activity.page = 1;
            activity.loadFriends();// 查询
        } else {
            new MyDialog(activity).showInfoDialog("提示", "网络不可用，请检查");
        }
    }
}
