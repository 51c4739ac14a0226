/*
 * Handler that switches the activity's view pager to page index 1 on any message.
 */
package com.galrovio.main;

import android.os.Handler;
import android.os.Message;

class MainFrameTabHandler extends Handler {
	final MainFrame activity;

	MainFrameTabHandler(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.viewPager.setCurrentItem(1);
	}
}
