/*
 * Shows the remaining seconds on RegisterActivityNew's code button while the countdown runs, then
 * restores the label and re-enables the button when it ends.
 */
package com.galrovio.member;

import android.os.CountDownTimer;

/**
 * 验证码获取倒计时
 */
class RegisterCountDownTimer extends CountDownTimer {
    final RegisterActivityNew activity;
    RegisterCountDownTimer(RegisterActivityNew activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows as 59 seconds.
        activity.codeButton.setText("重新获取" + millisUntilFinished/1000 + "s");
    }
    @Override
    public void onFinish() {
        activity.codeButton.setText("获取验证码");
        activity.codeButton.setEnabled(true);
    }
}
