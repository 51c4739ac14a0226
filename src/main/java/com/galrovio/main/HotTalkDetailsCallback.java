/*
 * Callback for the topic reply request that drives a progress dialog on the activity: the dialog
 * is shown on start and dismissed on success, failure or cancellation. A successful response body
 * goes to the activity's reply handler, while a failure only shows a network-error toast.
 */
package com.galrovio.main;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 话题回复回调接口
 */
class HotTalkDetailsCallback extends RequestCallBack<String> {
	final HotTalkDetailsActivityNew activity;

	HotTalkDetailsCallback(HotTalkDetailsActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The dialog is dismissed before the result is handled, so it is closed whatever the
		// handler does next.
		if (activity.replyDialog != null) {
			activity.replyDialog.dismiss();
		}
		activity.handleReplyResult(responseInfo.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.replyDialog != null) {
			activity.replyDialog.dismiss();
		}
		Toast.makeText(activity, "网络异常，回复失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.showReplyDialog();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (activity.replyDialog != null) {
			activity.replyDialog.dismiss();
		}
	}
}
