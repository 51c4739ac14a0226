/*
 * Starts ToFindPassword1Activity from the login screen when clicked, using an explicit intent
 * whose target class is set with setClass.
 */
package com.galrovio.member;

import android.content.Intent;
import android.view.View;

/**
 * 忘记密码点击事件监听器
 */
class LoginForgotPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();  
        intent.setClass(activity, ToFindPassword1Activity.class);  
        activity.startActivity(intent);
    }
}
