/*
 * Empties the login screen's password input when clicked, by setting its text to the empty string.
 */
package com.galrovio.member;

import android.view.View;

/**
 * 清除密码点击监听器
 */
class LoginClearPasswordListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginClearPasswordListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.passwordInput.setText("");
    }
}
