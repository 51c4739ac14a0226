/*
 * Counts down the resend delay on the code button, showing the seconds left on each tick and
 * re-enabling the button when done.
 */
package com.galrovio.member;

import android.os.CountDownTimer;

class ResendCodeTimer extends CountDownTimer {
	final ToFindPassword4Activity activity;

	ResendCodeTimer(ToFindPassword4Activity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59500 ms left shows as 59s.
		activity.codeButton.setText("重新获取" + millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		activity.codeButton.setText("获取验证码");
		activity.codeButton.setEnabled(true);
	}
}
