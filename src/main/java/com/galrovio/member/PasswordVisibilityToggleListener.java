/*
 * Switches the login password input between plain and masked display as the toggle state changes.
 * With toggleOn true it uses HideReturnsTransformationMethod, so characters show as typed;
 * otherwise PasswordTransformationMethod masks them.
 */
package com.galrovio.member;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.zcw.togglebutton.ToggleButton;

/**
 * 密码输入框显示状态切换监听器
 */
class PasswordVisibilityToggleListener implements ToggleButton.a {
    final LoginActivity activity;
    PasswordVisibilityToggleListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(boolean toggleOn) {
        if(toggleOn) {
            activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // After the method changes, the cursor is put after the last character, using the
            // untrimmed length; this step is skipped when the trimmed text is empty, for example a
            // password of only spaces.
            if(!TextUtils.isEmpty(activity.passwordInput.getText().toString().trim())) {
                activity.passwordInput.setSelection(activity.passwordInput.getText().toString().length());
            }
        } else {
            activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if(!TextUtils.isEmpty(activity.passwordInput.getText().toString().trim())) {
                activity.passwordInput.setSelection(activity.passwordInput.getText().toString().length());
            }
        }
        // postInvalidate asks for a redraw so the new display mode shows at once.
        activity.passwordInput.postInvalidate();
    }
}
