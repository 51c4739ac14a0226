package com.galrovio.member;

import android.widget.Toast;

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
		// The dialog is closed on both outcomes. On failure the error message is shown to the user.
		if (activity.resetDialog != null) {
			activity.resetDialog.dismiss();
		}
		// The body is passed on as received, null included.
		activity.handleResetResponse(resultInfo.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.resetDialog != null) {
			activity.resetDialog.dismiss();
		}
		Toast.makeText(activity, "重置密码失败，请重新重置密码", Toast.LENGTH_SHORT).show();
	}
}
