package com.galrovio.member;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class SmsEventResultHandler extends Handler {
	final ToFindPassword4Activity activity;

	SmsEventResultHandler(ToFindPassword4Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		Log.e("event", "event=" + event);
		// Only result -1 with event 2 acts: the dialog closes, the code button is disabled and the
		// resend countdown starts. Any other result closes the dialog and shows a failure message;
		// everything else is only logged.
		if (result == -1) {
				if (event == 2) {// 获取验证成功
				if (activity.codeDialog != null) {
					activity.codeDialog.dismiss();
				}
				Toast.makeText(activity.getApplicationContext(), "验证码已发送,请注意查看短信", Toast.LENGTH_SHORT).show();
				if (activity.codeDialog != null) {
					activity.codeDialog.dismiss();
				}
				// The button stays disabled until ResendCodeTimer.onFinish enables it again.
				activity.codeButton.setEnabled(false);
				activity.countDownTimer.start();
			}
		} else {
			if (activity.codeDialog != null) {
				activity.codeDialog.dismiss();
			}
			Toast.makeText(activity.getApplicationContext(), "验证码获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
