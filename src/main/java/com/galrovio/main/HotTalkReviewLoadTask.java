/*
 * Task that runs the review upload on a background thread and hands the returned string to the
 * activity's result handler on the main thread.
 */
package com.galrovio.main;

import android.os.AsyncTask;

/**
 * 话题评论上传同步任务
 */
class HotTalkReviewLoadTask extends AsyncTask<Void, Void, String> {
    final HotTalkReviewActivity activity;

    HotTalkReviewLoadTask(HotTalkReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return activity.uploadReview();
    }

    @Override
    protected void onPostExecute(String result) {
        activity.handleReviewResult(result);
        super.onPostExecute(result);
    }
}
