/*
 * Empties the login screen's account input when clicked, by setting its text to the empty string.
 */
package com.galrovio.member;

import android.view.View;

/**
 * 清除账号点击监听器
 */
class LoginClearAccountListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginClearAccountListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.accountInput.setText("");
    }
}
