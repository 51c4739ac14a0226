/*
 * xUtils callback for posting a reply on the review screen. onStart shows the reply progress, and
 * success, failure and cancel each close it; success then passes the response body to
 * handleReplyResult, while failure shows a toast.
 */
package com.galrovio.main;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OpusReviewPostCallback extends RequestCallBack<String> {

	final OpusReviewActivity activity;

	OpusReviewPostCallback(OpusReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (activity.replyProgress != null) {
			activity.replyProgress.dismiss();
		}
		activity.handleReplyResult(responseInfo.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		if (activity.replyProgress != null) {
			activity.replyProgress.dismiss();
		}
		Toast.makeText(activity, "网络异常，回复失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();

		activity.showReplyProgress();

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (activity.replyProgress != null) {
			activity.replyProgress.dismiss();
		}
	}
}
