/*
 * Reacts to the SMS events forwarded to RegisterActivityNew by dismissing any progress dialog and
 * reporting whether the verification code was sent. A sent code disables the code button and
 * starts the activity's countdown timer, which re-enables the button when it ends.
 */
package com.galrovio.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrovio.utils.Logger;

/**
 * 短信发送Handler
 */
class RegisterSmsHandler extends Handler {
    final RegisterActivityNew activity;
    RegisterSmsHandler(RegisterActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int event = msg.arg1;// 事件类型
        int result = msg.arg2;// 结果类型
        Object data = msg.obj;// 数据
        Logger.logError(RegisterActivityNew.TAG, "event=" + event);
        // 结果为-1且事件为2时表示验证码已发送
        if((result == -1) && (event == 2)) {
            if(activity.progressDialog != null) {
            	activity.progressDialog.dismiss();
            }
            Toast.makeText(activity.getApplicationContext(), "验证码已发送,请注意查看短信", Toast.LENGTH_SHORT).show();
            activity.codeButton.setEnabled(false);
            activity.countDownTimer.start();
        } else {
            if(activity.progressDialog != null) {
            	activity.progressDialog.dismiss();
            }
            // Any result other than -1 shows the failure toast; a -1 result for any other event
            // only dismisses the dialog, with no toast.
            if(result != -1) {
                Toast.makeText(activity.getApplicationContext(), "验证码发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
