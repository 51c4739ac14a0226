/*
 * Drives the praising of a photo in OpusDetailActivity from a coded message: 0 starts PraiseTask
 * to send the praise, 1 reports that the member has already praised, and -1 reports a network
 * error. PraiseTask sends the praise off the main thread and passes the Result to
 * handlePraiseResult, which on success records the photo id in preferences and raises the shown
 * count. activity.isLoading is cleared on every path that ends an attempt.
 */
package com.galrovio.photo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.api.MembersApi;
import com.galrovio.base.Result;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.AppPreferences;

class PraiseHandler extends Handler {
	final OpusDetailActivity activity;

	PraiseHandler(OpusDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			new PraiseTask().execute();
			break;
		case -1:
			showToast("网络异常,请重试");
			activity.isLoading = false;
			break;
		case 1:
			showToast("您已经点过赞了,明天再来吧!");
			activity.isLoading = false;
			break;
		}
	}

	class PraiseTask extends AsyncTask<String, Void, Result> {

		@Override
		protected Result doInBackground(String... params) {
			return sendPraise(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			onPraiseSent(result);
		}

		protected Result sendPraise(String... params) {
			// Sends the photo id, pendingCount, unusedFlag and memberId as the activity holds them
			// when the task runs.
			Result result = MembersApi.praiseOpus(activity.photoId, activity.pendingCount,
					activity.unusedFlag, activity.memberId);
			return result;
		}

		protected void onPraiseSent(Result result) {
			// A null result shows a network error toast and releases isLoading.
			if (result != null) {
				handlePraiseResult(result);
			} else {
				showToast("网络异常,请重试");
				activity.isLoading = false;
			}
		}
	}

	private void handlePraiseResult(Result result) {
		// Code 1 is success; code 2, code 0 and null show the failure dialog.
		if (result != null && 0 != result.getCode()) {
			if (result.getCode() == 1) {
				activity.isLoading = false;
				Toast.makeText(activity, "赞成功！", Toast.LENGTH_LONG).show();
				// Appends the photo id to the comma-separated list in preferences; for example,
				// "12" becomes "12,34" after praising photo 34.
				String oldPrices = AppPreferences.getPrices(activity);
				String prices = oldPrices + "," + activity.photoId;
				AppPreferences.setPrices(activity, prices);
				// The count is raised locally by one, so 7 becomes 8, without asking the server
				// again.
				activity.unusedCount = activity.photo.getPraise() + 1;
				activity.photo.setPraise(activity.unusedCount);
				activity.prizeNumView.setText(activity.unusedCount + "");
			} else if (result.getCode() == 2) {
				MyDialog myDialog = new MyDialog(activity);
				myDialog.showInfoDialog("提示", "失败！");
				activity.isLoading = false;
			}
		} else {
			MyDialog myDialog = new MyDialog(activity);
			myDialog.showInfoDialog("提示", "失败！");
			activity.isLoading = false;
			return;
		}
		activity.isLoading = false;
	}

	private void showToast(String msg) {
		// One Toast is reused, so a new message replaces the text of the shown toast instead of
		// queuing another one.
		if (activity.toast == null) {
			activity.toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		} else {
			activity.toast.setText(msg);
			activity.toast.setDuration(Toast.LENGTH_SHORT);
		}
		activity.toast.show();
	}
}
