/*
 * Runnable that refreshes unread counts on the message list screen, when the activity manager
 * holds it, and updates the main frame's badge. The badge is hidden at zero, shows the combined
 * count up to 99, and shows "99+" above that.
 */
package com.galrovio.main;

import android.view.View;

class MainFrameUnreadRunnable implements Runnable {
	final MainFrame activity;

	MainFrameUnreadRunnable(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageListActivity messageListActivity = (MessageListActivity) activity.activityManager.getActivity("message");
		if (messageListActivity != null) {
			// Counts are refreshed first, so the badge uses current values.
			messageListActivity.refreshCounts();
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
