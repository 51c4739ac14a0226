/*
 * Reacts to shared preference changes for the main screen. A change to "member" reloads the
 * current member and refreshes data when one is signed in. A change to "TopicDynamics" or
 * "Messages" refreshes the message list screen, if the activity manager holds it, and updates the
 * unread badge on the main frame.
 */
package com.galrovio.main;

import android.content.SharedPreferences;
import android.view.View;

import com.galrovio.utils.AppPreferences;

class MainFramePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MainFrame activity;

	MainFramePreferenceListener(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (key.equals("member")) {
			activity.currentMember = AppPreferences.getMembers(activity);
			// When the stored member reads back as null, no refresh happens.
			if (activity.currentMember != null) {
				activity.refreshData();
			}
		} else if (key.equals("TopicDynamics")) {
			MessageListActivity messageListActivity = (MessageListActivity) activity.activityManager.getActivity("message");
			if (messageListActivity != null) {
				messageListActivity.resetAndRefresh();
				// The badge is hidden when both unread counts are zero; otherwise it shows their
				// sum, capped as "99+". Example: 60 dynamics plus 45 messages give 105, shown as
				// "99+", while 3 plus 4 show "7".
				if (messageListActivity.getUnreadDynamicCount() > 0 || messageListActivity.getUnreadMessageCount() > 0) {
					activity.hintView.setVisibility(View.VISIBLE);
					if (messageListActivity.getUnreadDynamicCount() + messageListActivity.getUnreadMessageCount() > 99) {
						activity.hintView.setText("99+");
					} else {
						activity.hintView.setText(String.valueOf(messageListActivity.getUnreadDynamicCount() + messageListActivity.getUnreadMessageCount()) + "");
					}
				} else {
					activity.hintView.setVisibility(View.GONE);
				}
			}
		} else if (key.equals("Messages")) {
			// Same steps as the "TopicDynamics" branch.
			MessageListActivity messageListActivity = (MessageListActivity) activity.activityManager.getActivity("message");
			if (messageListActivity != null) {
				messageListActivity.resetAndRefresh();
				if (messageListActivity.getUnreadDynamicCount() > 0 || messageListActivity.getUnreadMessageCount() > 0) {
					activity.hintView.setVisibility(View.VISIBLE);
					if (messageListActivity.getUnreadDynamicCount() + messageListActivity.getUnreadMessageCount() > 99) {
						activity.hintView.setText("99+");
					} else {
						activity.hintView.setText(String.valueOf(messageListActivity.getUnreadDynamicCount() + messageListActivity.getUnreadMessageCount()) + "");
					}
				} else {
					activity.hintView.setVisibility(View.GONE);
				}
			}
		}
	}
}
