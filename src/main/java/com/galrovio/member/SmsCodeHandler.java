/*
 * Handles the outcome of a verification-code request for InstallActivity, reading the event from
 * arg1, the result from arg2 and the payload from obj. On success it toasts, dismisses
 * codeProgress, disables getCodeView and starts countDownTimer, whose finish re-enables the
 * button. A -1 result for any other event matches neither branch and changes nothing.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.utils.Logger;

class SmsCodeHandler extends Handler {
	private final InstallActivity activity;
	SmsCodeHandler(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		Logger.logError("InstallActivity", "event=" + event + "   data=" + data);
		// Only result -1 with event 2 counts as a sent code; any other result closes the dialog and
		// shows a failure message.
		if (result == -1 && event == 2) {
			// 获取验证码成功
			Toast.makeText(activity, "验证码已发送,请注意查看短信", Toast.LENGTH_SHORT).show();
			if (activity.codeProgress != null) {
				activity.codeProgress.dismiss();
			}
			// The disable is wrapped in a try block so an exception there still lets the countdown
			// start.
			try {
				this.activity.getCodeView.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 开始重新获取验证码的倒计时
			activity.countDownTimer.start();
		} else if (result != -1) {
			if (activity.codeProgress != null) {
				activity.codeProgress.dismiss();
			}
			Toast.makeText(activity, "验证码获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
