/*
 * Handles an add-friend tap: the row index from the view tag and that friend's id are stored on
 * the activity, then the follow request starts.
 */
package com.galrovio.member;

import android.view.View;

import com.galrovio.utils.Logger;

class AddFriendClickListener implements android.view.View.OnClickListener {
	final StayFocusFriendActivity activity;

	AddFriendClickListener(StayFocusFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.position = (Integer) v.getTag();
		Logger.logError("StayFocusFriendActivitya", "点击添加好友  index = "
				+ activity.position);
		// Adding "" turns the numeric id into a string, so an id of 42 becomes "42".
		activity.friendId = activity.friends.get(activity.position).getId() + "";
		Logger.logError("StayFocusFriendActivitya", "点击添加好友friendID = "
				+ activity.friendId);

		activity.startFollow();
	}

}
