/*
 * Background task that obtains the push agent, attaches the activity's message handler, and
 * enables push with debug mode off. It then stores the device registration id.
 */
package com.galrovio.main;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

class MainFramePushInitTask extends AsyncTask<Void, Void, Void> {
	final MainFrame activity;

	MainFramePushInitTask(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return initPush();
	}

	protected Void initPush() {
		activity.pushAgent = PushAgent.getInstance(activity.getApplicationContext());
		activity.pushAgent.setMessageHandler(activity.messageHandler);
		activity.pushAgent.setDebugMode(false);
		activity.pushAgent.enable();

		// MainFrameAliasTask reads pushContent as its deviceCode and posts nothing while it is
		// null or empty.
		activity.pushContent = UmengRegistrar.getRegistrationId(activity);

		return null;
	}
}
