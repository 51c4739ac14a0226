/*
 * Background task that builds the review parameters off the main thread while a comment dialog is
 * shown. The dialog opens in onPreExecute and closes on completion or cancellation. The string
 * built in the background is passed to the activity's review-result handler on the main thread.
 */
package com.galrovio.main;

import android.os.AsyncTask;

/**
 * 话题评论同步任务
 */
class HotTalkDetailsLoadTask extends AsyncTask<Void, Void, String> {
    final HotTalkDetailsActivityNew activity;

    HotTalkDetailsLoadTask(HotTalkDetailsActivityNew activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return activity.buildReviewParams();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showCommentDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (activity.commentDialog != null) {
            activity.commentDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.commentDialog != null) {
            activity.commentDialog.dismiss();
        }
        activity.handleReviewResult(result);
        super.onPostExecute(result);
    }
}
