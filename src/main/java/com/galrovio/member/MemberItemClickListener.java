/*
 * When the network is up, opens the profile screen of a tapped friend and passes the friend's id,
 * nickname and picture as string extras; offline it only shows a toast.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galrovio.utils.NetworkUtils;

class MemberItemClickListener implements android.view.View.OnClickListener {
	final StayFocusFriendActivity activity;

	MemberItemClickListener(StayFocusFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// The view tag holds the row index into activity.friends, and all three fields are
			// read from that same entry.
			int position = (Integer) v.getTag();
			String memberId = String.valueOf(activity.friends.get(position).getId());
				String picture = activity.friends.get(position).getImg();
				String nickName = activity.friends.get(position).getNickName();
				// The screen is started from the application context, and the extras are put under
				// the keys "memberid", "nickname" and "picture".
				Intent friendDataActivity = new Intent(activity.getApplicationContext(),
						FrientDataActivity.class);
				friendDataActivity.putExtra("memberid", memberId);
				friendDataActivity.putExtra("nickname", nickName);
				friendDataActivity.putExtra("picture", picture);
				activity.startActivity(friendDataActivity);
		} else {
			Toast.makeText(activity, "没有网络，无法继续浏览...", 1000).show();
		}
	}
}
