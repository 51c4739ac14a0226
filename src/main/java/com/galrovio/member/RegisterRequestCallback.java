/*
 * Turns the registration request's lifecycle into messages for the activity's handler, coded in
 * arg1: 1 on start, 2 with the response body, 3 for a null body and 4 on failure. Cancelling only
 * closes the dialog.
 */
package com.galrovio.member;

import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class RegisterRequestCallback extends RequestCallBack<String> {
	final RegisterActivityNew2 activity;

	RegisterRequestCallback(RegisterActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// A new Message is built for each event, and these arg1 codes must match the cases the
		// handler switches on.
		Message registerMsg = new Message();
		registerMsg.arg1 = 1;
		activity.handler.sendMessage(registerMsg);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (responseInfo.result != null) {
			Message registerMsg = new Message();
			registerMsg.arg1 = 2;
			registerMsg.obj = responseInfo.result;
			activity.handler.sendMessage(registerMsg);
		} else {// 如果取到的结果为空则提示注册失败
			Message registerMsg = new Message();
			registerMsg.arg1 = 3;
			activity.handler.sendMessage(registerMsg);
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Message registerMsg = new Message();
		registerMsg.arg1 = 4;
		activity.handler.sendMessage(registerMsg);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// Cancelling sends no message, so the dialog is dismissed here directly; a null dialog is
		// skipped.
		if (activity.registerDialog != null) {
			activity.registerDialog.dismiss();
		}
	}
}
