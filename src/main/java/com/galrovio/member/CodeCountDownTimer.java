/*
 * Countdown shown on InstallActivity's verification-code button, started by SmsCodeHandler after a
 * code is sent.
 */
package com.galrovio.member;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
	private final InstallActivity activity;
	CodeCountDownTimer(InstallActivity activity,long millisInFuture, long interval) {
		super(millisInFuture, interval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,500 ms left shows as 59s.
		this.activity.getCodeView.setText("重新获取"+millisUntilFinished / 1000+"s");
	}

	@Override
	public void onFinish() {
		// Finishing restores the label and re-enables the button that SmsCodeHandler disabled.
		this.activity.getCodeView.setText("获取验证码");
		this.activity.getCodeView.setEnabled(true);
	}
}
