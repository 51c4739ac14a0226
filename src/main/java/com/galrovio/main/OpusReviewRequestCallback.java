/*
 * xUtils callback for loading the review screen's data: it shows a loading progress while the
 * request runs and forwards the response body to the activity's uiHandler on success.
 */
package com.galrovio.main;

import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OpusReviewRequestCallback extends RequestCallBack<String> {

	final OpusReviewActivity activity;

	OpusReviewRequestCallback(OpusReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any progress still referenced is cancelled before showLoadingProgress is called.
		if (activity.loadingProgress != null) {
			activity.loadingProgress.cancel();
		}
		activity.showLoadingProgress();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (activity.loadingProgress != null) {
			activity.loadingProgress.cancel();
		}
		// The message leaves what at its default 0; only obj carries the raw response string.
		Message msg = new Message();
		msg.obj = responseInfo.result;
		activity.uiHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		// Failure only closes the progress and shows a toast; uiHandler receives nothing.
		if (activity.loadingProgress != null) {
			activity.loadingProgress.cancel();
		}
		Toast.makeText(activity, "网络连接错误,请重试", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (activity.loadingProgress != null) {
			activity.loadingProgress.cancel();
		}
	}
}
