package com.galrovio.member;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ResetPasswordCallback extends RequestCallBack<String> {
	final ToFindPassword4Activity activity;

	ResetPasswordCallback(ToFindPassword4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> resultInfo) {
		// The dialog is closed on both outcomes. On failure nothing else happens and no message is
		// shown.
		if (activity.resetDialog != null) {
			activity.resetDialog.dismiss();
		}
		// The body is passed on as received, null included.
		activity.handleResetResponse(resultInfo.result);
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		if (activity.resetDialog != null) {
			activity.resetDialog.dismiss();
		}
	}
}
