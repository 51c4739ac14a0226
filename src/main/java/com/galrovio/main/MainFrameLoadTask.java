/*
 * Task that calls the activity's registerPushAlias on a background thread and passes nothing to
 * onPostExecute.
 */
package com.galrovio.main;

import android.os.AsyncTask;

class MainFrameLoadTask extends AsyncTask<Void, Void, Void> {
	final MainFrame activity;

	MainFrameLoadTask(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadData();
	}

	protected Void loadData() {
		activity.registerPushAlias();
		return null;
	}
}
