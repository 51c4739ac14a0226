/*
 * Background task for the review screen: it shows the comment progress before starting, builds the
 * report parameters off the main thread, then closes the progress and hands the resulting string
 * to handleCommentResult.
 */
package com.galrovio.main;

import android.os.AsyncTask;

class OpusReviewAsyncTask extends AsyncTask<Void, Void, String> {

	final OpusReviewActivity activity;

	OpusReviewAsyncTask(OpusReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		activity.showCommentProgress();
	}

	@Override
	protected void onCancelled() {
		// After a cancel onPostExecute does not run, so the progress is closed here instead.
		super.onCancelled();
		if (activity.commentProgress != null) {
			activity.commentProgress.dismiss();
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		return activity.buildReportParams();
	}

	@Override
	protected void onPostExecute(String result) {
		showLoadResult(result);

	}

	/**
	 * The progress is closed before the result is handled.
	 */
	protected void showLoadResult(String result) {

		if (activity.commentProgress != null) {
			activity.commentProgress.dismiss();
		}
		activity.handleCommentResult(result);
		super.onPostExecute(result);
	}
}
