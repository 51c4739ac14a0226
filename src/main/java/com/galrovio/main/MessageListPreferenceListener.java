/*
 * Clears the message screen's unread and total counters when the matching preference key changes,
 * then redraws that badge. "TopicDynamics" resets the dynamic counters, "Messages" resets the
 * message counters, and other keys do nothing.
 */
package com.galrovio.main;

import android.content.SharedPreferences;

class MessageListPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MessageListActivity activity;

	MessageListPreferenceListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("TopicDynamics".equals(key)) {
			activity.unreadDynamicCount = 0;
			activity.dynamicTotal = 0;
			activity.updateDynamicBadge();
		} else if ("Messages".equals(key)) {
			activity.unreadMessageCount = 0;
			activity.messageTotal = 0;
			activity.updateMessageBadge();
		}
	}
}
