/*
 * Task that turns off the activity's push agent on a background thread. pushAgent must already be
 * set, as MainFramePushInitTask does.
 */
package com.galrovio.main;

import android.os.AsyncTask;

class MainFramePushDisableTask extends AsyncTask<Void, Void, Void> {
	final MainFrame activity;

	MainFramePushDisableTask(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return disablePush();
	}

	protected Void disablePush() {
		activity.pushAgent.disable();
		return null;
	}
}
