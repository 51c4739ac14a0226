/*
 * Starts a friend search from the typed text. Empty input shows an info dialog and no network
 * shows a toast; otherwise the keyword is stored and page one is loaded again.
 */
package com.galrovio.member;

import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

class FriendSearchClickListener implements android.view.View.OnClickListener {
	final StayFocusFriendActivity activity;

	FriendSearchClickListener(StayFocusFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchText = activity.searchEdit.getText().toString().trim();
		if (activity.searchText == null | "".equals(activity.searchText)) {
			new MyDialog(activity).showInfoDialog("提示", "请输入要搜索的内容！");
		} else {
			// 请求网络搜索
			if (NetworkUtils.isNetworkAvailable(activity)) {
				activity.keyword = activity.searchText;
				// Emptying the list and notifying the adapter first removes old results from the
				// screen before the new search loads, and paging restarts at page 1.
				activity.friends.clear();
				activity.adapter.notifyDataSetChanged();
				activity.currentPage = 1;
				activity.startLoadFriends();
			} else {
				Toast.makeText(activity, "没有网络，无法搜索...", 1000).show();
			}
		}
	}
}
